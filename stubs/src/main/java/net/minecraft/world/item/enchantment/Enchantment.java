// Stand-in for Minecraft's Enchantment: an enchantment's definition (its highest level).
package net.minecraft.world.item.enchantment;

public class Enchantment {
    /**
     * The level is stored without a getter, while the real Enchantment exposes getMaxLevel().
     */
    private final int maxLevel;

    public Enchantment(int maxLevel) {
        this.maxLevel = maxLevel;
    }
}
