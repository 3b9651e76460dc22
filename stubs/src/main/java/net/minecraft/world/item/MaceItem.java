// Stand-in for Minecraft's MaceItem: the mace weapon.
package net.minecraft.world.item;

/**
 * Unlike the real MaceItem, this adds no fall-based smash damage.
 */
public class MaceItem extends Item {
    public MaceItem(Properties properties) {
        super(properties);
    }
}
