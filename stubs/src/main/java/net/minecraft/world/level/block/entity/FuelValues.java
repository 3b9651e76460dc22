// Stand-in for Minecraft's FuelValues: how many ticks each fuel item burns in a furnace.
package net.minecraft.world.level.block.entity;

import java.util.IdentityHashMap;
import java.util.Map;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public class FuelValues {
    private final Map<Item, Integer> burnTimes;

    public FuelValues(Map<Item, Integer> burnTimes) {
        this.burnTimes = new IdentityHashMap<>(burnTimes);
    }

    /** The common fuels: 200 ticks smelt one item. */
    public static FuelValues vanillaBurnTimes() {
        // Only these fifteen items burn here. The real table is built from registries and feature
        // flags and covers many more fuels, such as every wood, wool and carpet.
        Map<Item, Integer> m = new IdentityHashMap<>();
        m.put(Items.LAVA_BUCKET, 20000);
        m.put(Items.COAL_BLOCK, 16000);
        m.put(Items.BLAZE_ROD, 2400);
        m.put(Items.COAL, 1600);
        m.put(Items.CHARCOAL, 1600);
        m.put(Items.OAK_LOG, 300);
        m.put(Items.OAK_PLANKS, 300);
        m.put(Items.CRAFTING_TABLE, 300);
        m.put(Items.CHEST, 300);
        m.put(Items.WOODEN_PICKAXE, 200);
        m.put(Items.WOODEN_AXE, 200);
        m.put(Items.WOODEN_SHOVEL, 200);
        m.put(Items.WOODEN_HOE, 200);
        m.put(Items.WOODEN_SWORD, 200);
        m.put(Items.STICK, 100);
        return new FuelValues(m);
    }

    /** Burn ticks of one item of {@code stack}; 0 if it is no fuel. */
    public int burnDuration(ItemStack stack) {
        return stack.isEmpty() ? 0 : burnTimes.getOrDefault(stack.getItem(), 0);
    }
}
