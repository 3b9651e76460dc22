// Stand-in for Minecraft's ToolMaterial: a tool tier's mining level, durability and mining speed.
package net.minecraft.world.item;

/**
 * The real record has a tag of blocks the tool cannot drop where this has a number tier. It also
 * has attack bonus, enchantability and repair items, which this lacks.
 */
public record ToolMaterial(int tier, int durability, float speed) {
    public static final ToolMaterial WOOD = new ToolMaterial(0, 59, 2.0F);
    public static final ToolMaterial STONE = new ToolMaterial(1, 131, 4.0F);
    public static final ToolMaterial IRON = new ToolMaterial(2, 250, 6.0F);
    public static final ToolMaterial DIAMOND = new ToolMaterial(3, 1561, 8.0F);
    public static final ToolMaterial GOLD = new ToolMaterial(0, 32, 12.0F);
    public static final ToolMaterial NETHERITE = new ToolMaterial(4, 2031, 9.0F);
}
