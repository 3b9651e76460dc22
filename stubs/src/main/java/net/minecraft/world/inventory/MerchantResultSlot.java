// Stand-in for Minecraft's MerchantResultSlot: the traded item of a merchant menu (take only).
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * Taking charges nothing itself here, unlike Minecraft.
 */
public class MerchantResultSlot extends Slot {

    public MerchantResultSlot(Player player, Container container, int slot, int x, int y) {
        super(container, slot, x, y);
    }

    @Override
    public boolean mayPlace(ItemStack stack) {
        return false;
    }
}
