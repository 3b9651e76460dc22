// Stand-in for Minecraft's MerchantMenu: two payment slots (0, 1), the traded item (2), the offers and the selected trade.
package net.minecraft.world.inventory;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.trading.MerchantOffers;

public class MerchantMenu extends AbstractContainerMenu {
    public static final int PAYMENT1_SLOT = 0;
    public static final int PAYMENT2_SLOT = 1;
    public static final int RESULT_SLOT = 2;

    private final SimpleContainer tradeContainer = new SimpleContainer(3);
    private final MerchantOffers offers;
    private int selectionHint = -1;

    public MerchantMenu(int containerId, Inventory inventory, MerchantOffers offers) {
        super(containerId);
        this.offers = offers;
        addSlot(new Slot(tradeContainer, PAYMENT1_SLOT, 136, 37));
        addSlot(new Slot(tradeContainer, PAYMENT2_SLOT, 162, 37));
        addSlot(new MerchantResultSlot(inventory.player, tradeContainer, RESULT_SLOT, 220, 37));
        addStandardInventorySlots(inventory, 108, 84);
    }

    public MerchantOffers getOffers() {
        return offers;
    }

    public int getSelectionHint() {
        return selectionHint;
    }

    public void setSelectionHint(int index) {
        selectionHint = index;
    }

    /**
     * Selects trade {@code index}. The game then moves the offer's costs from the inventory into
     * the payment slots; the stand-in's MerchantOffer has no costs yet, so nothing moves.
     */
    public void tryMoveItems(int index) {
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        if (index < 0 || index >= slots.size()) return ItemStack.EMPTY;
        if (index <= RESULT_SLOT) return moveSlotTo(player, index, RESULT_SLOT + 1, slots.size(), index == RESULT_SLOT);
        return moveSlotTo(player, index, PAYMENT1_SLOT, RESULT_SLOT, false);
    }
}
