// Stand-in for Minecraft's MerchantMenu: two payment slots (0, 1), the traded item (2), the offers and the selected trade.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.item.trading.MerchantOffers;

public class MerchantMenu extends AbstractContainerMenu {
    public static final int PAYMENT1_SLOT = 0;
    public static final int PAYMENT2_SLOT = 1;
    public static final int RESULT_SLOT = 2;

    private final Container tradeContainer = new SimpleContainer(3) {
        @Override
        public void setChanged() {
            updateResult();
        }
    };
    private final Inventory inventory;
    private final MerchantOffers offers;
    private int selectionHint = -1;

    /**
     * With no removed() override, payment items stay in the trade slots when the menu closes;
     * Minecraft gives them back to the player.
     */
    public MerchantMenu(int containerId, Inventory inventory, MerchantOffers offers) {
        super(containerId);
        this.inventory = inventory;
        this.offers = offers;
        addSlot(new Slot(tradeContainer, PAYMENT1_SLOT, 136, 37));
        addSlot(new Slot(tradeContainer, PAYMENT2_SLOT, 162, 37));
        addSlot(new MerchantResultSlot(inventory.player, tradeContainer, RESULT_SLOT, 220, 37) {
            @Override
            public void onTake(Player player, ItemStack stack) {
                pay();
                super.onTake(player, stack);
            }
        });
        addStandardInventorySlots(inventory, 108, 84);
    }

    public MerchantOffers getOffers() {
        return offers;
    }

    public void setSelectionHint(int index) {
        selectionHint = index;
    }

    /**
     * Selects trade {@code index}: the payment slots go back to the inventory, then are filled
     * from the inventory with the offer's costs (as far as the inventory has them).
     */
    public void tryMoveItems(int index) {
        if (index < 0 || index >= offers.size()) return;
        MerchantOffer offer = offers.get(index);
        for (int slot = PAYMENT1_SLOT; slot <= PAYMENT2_SLOT; slot++) {
            ItemStack paid = tradeContainer.getItem(slot);
            if (!paid.isEmpty()) {
                tradeContainer.setItem(slot, ItemStack.EMPTY);
                if (!inventory.add(paid)) inventory.player.drop(paid, false);
            }
        }
        fillPayment(PAYMENT1_SLOT, offer.getCostA());
        fillPayment(PAYMENT2_SLOT, offer.getCostB());
        updateResult();
    }

    private void fillPayment(int paymentSlot, ItemStack cost) {
        if (cost.isEmpty()) return;
        // The player's slots follow the three trade slots.
        for (int i = RESULT_SLOT + 1; i < slots.size(); i++) {
            Slot slot = slots.get(i);
            if (slot.hasItem() && ItemStack.isSameItemSameComponents(slot.getItem(), cost)) {
                ItemStack moving = slot.getItem();
                slot.set(slots.get(paymentSlot).safeInsert(moving));
            }
        }
    }

    /** The offer the payment slots pay for: the selected one, else the first one they cover; or null. */
    private MerchantOffer activeOffer() {
        if (selectionHint >= 0 && selectionHint < offers.size()) {
            MerchantOffer selected = offers.get(selectionHint);
            if (isPaid(selected)) return selected;
        }
        for (MerchantOffer offer : offers) {
            if (isPaid(offer)) return offer;
        }
        return null;
    }

    private boolean isPaid(MerchantOffer offer) {
        return covers(tradeContainer.getItem(PAYMENT1_SLOT), offer.getCostA())
                && covers(tradeContainer.getItem(PAYMENT2_SLOT), offer.getCostB());
    }

    private static boolean covers(ItemStack paid, ItemStack cost) {
        return cost.isEmpty() || (ItemStack.isSameItemSameComponents(paid, cost) && paid.getCount() >= cost.getCount());
    }

    private void updateResult() {
        MerchantOffer offer = activeOffer();
        tradeContainer.setItem(RESULT_SLOT, offer != null ? offer.getResult().copy() : ItemStack.EMPTY);
    }

    /** The traded item was taken: the payment slots give up the offer's costs. */
    private void pay() {
        // No use is counted and no out-of-stock check is made here, so an offer can be traded
        // without limit, unlike Minecraft.
        MerchantOffer offer = activeOffer();
        if (offer == null) return;
        tradeContainer.removeItem(PAYMENT1_SLOT, offer.getCostA().getCount());
        tradeContainer.removeItem(PAYMENT2_SLOT, offer.getCostB().getCount());
        updateResult();
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        if (index < 0 || index >= slots.size()) return ItemStack.EMPTY;
        if (index <= RESULT_SLOT) return moveSlotTo(player, index, RESULT_SLOT + 1, slots.size(), index == RESULT_SLOT);
        // Inventory items go into the payment slots here; in Minecraft a shift-click on them only
        // moves them between main inventory and hotbar.
        return moveSlotTo(player, index, PAYMENT1_SLOT, RESULT_SLOT, false);
    }
}
