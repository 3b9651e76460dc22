// Stand-in for Minecraft's FurnaceResultSlot: a furnace's output (take only).
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * Taking awards no experience here, unlike Minecraft.
 */
public class FurnaceResultSlot extends Slot {
    public FurnaceResultSlot(Player player, Container container, int slot, int x, int y) {
        super(container, slot, x, y);
    }

    @Override
    public boolean mayPlace(ItemStack stack) {
        return false;
    }
}
