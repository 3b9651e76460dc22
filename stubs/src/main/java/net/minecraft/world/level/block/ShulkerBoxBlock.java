// Stand-in for Minecraft's ShulkerBoxBlock: a shulker box, plain or dyed.
package net.minecraft.world.level.block;

import net.minecraft.world.item.DyeColor;

public class ShulkerBoxBlock extends Block {
    private final DyeColor color;

    public ShulkerBoxBlock(DyeColor color, Properties properties) {
        super(properties);
        this.color = color;
    }

    /** The dye colour, or null for the plain shulker box. */
    public DyeColor getColor() {
        return color;
    }
}
