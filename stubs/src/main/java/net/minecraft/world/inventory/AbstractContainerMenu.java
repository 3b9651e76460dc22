// Stand-in for Minecraft's AbstractContainerMenu: the slots of an open container, the carried stack and the click rules.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class AbstractContainerMenu {
    /** Slot id of a click outside the menu (drops the carried stack). */
    public static final int SLOT_CLICKED_OUTSIDE = -999;

    public final List<Slot> slots = new ArrayList<>();
    public final int containerId;
    private ItemStack carried = ItemStack.EMPTY;

    public AbstractContainerMenu(int containerId) {
        this.containerId = containerId;
    }

    protected Slot addSlot(Slot slot) {
        slot.index = slots.size();
        slots.add(slot);
        return slot;
    }

    /** Adds the 27 main slots (inventory 9-35) and then the 9 hotbar slots (0-8), as every container menu does. */
    protected void addStandardInventorySlots(Container inventory, int left, int top) {
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                addSlot(new Slot(inventory, col + row * 9 + 9, left + col * 18, top + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            addSlot(new Slot(inventory, col, left + col * 18, top + 58));
        }
    }

    public Slot getSlot(int slotId) {
        return slots.get(slotId);
    }

    public ItemStack getCarried() {
        return carried;
    }

    public void setCarried(ItemStack stack) {
        carried = stack == null ? ItemStack.EMPTY : stack;
    }

    /** A menu button (stonecutter recipe, enchantment ...); true if it did something. */
    public boolean clickMenuButton(Player player, int id) {
        return false;
    }

    /** Shift-click on {@code index}: moves its stack to the other part of the menu; returns what was moved, or EMPTY. */
    public ItemStack quickMoveStack(Player player, int index) {
        // Returns EMPTY for every slot in this stub, so a shift-click in a menu that does not
        // override it moves nothing; in Minecraft this method is abstract and each menu must
        // supply it.
        return ItemStack.EMPTY;
    }

    /**
     * Moves {@code stack} into slots {@code start} (inclusive) to {@code end} (exclusive): first onto
     * matching stacks, then into empty slots; {@code reverse} fills from the end. Shrinks
     * {@code stack} by what moved and returns true if anything did.
     */
    protected boolean moveItemStackTo(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        for (int pass = 0; pass < 2 && !stack.isEmpty(); pass++) {
            for (int n = 0; n < end - start && !stack.isEmpty(); n++) {
                Slot slot = slots.get(reverse ? end - 1 - n : start + n);
                ItemStack here = slot.getItem();
                boolean merge = pass == 0;
                if (merge ? here.isEmpty() || !ItemStack.isSameItemSameComponents(here, stack) : !here.isEmpty()) continue;
                if (!slot.mayPlace(stack)) continue;
                int before = stack.getCount();
                slot.safeInsert(stack);
                if (stack.getCount() == before) continue;
                moved = true;
                if (!merge) break;
            }
        }
        return moved;
    }

    /**
     * Shift-click helper: moves the stack of slot {@code index} into slots {@code start} to
     * {@code end} (see moveItemStackTo), shrinking the slot's own stack as the game does; what
     * does not fit stays. Returns a copy of the stack as it was, or EMPTY if nothing moved.
     */
    protected ItemStack moveSlotTo(Player player, int index, int start, int end, boolean reverse) {
        Slot slot = slots.get(index);
        if (!slot.hasItem()) return ItemStack.EMPTY;
        ItemStack original = slot.getItem().copy();
        ItemStack rest = slot.getItem();
        if (!moveItemStackTo(rest, start, end, reverse)) return ItemStack.EMPTY;
        slot.set(rest.isEmpty() ? ItemStack.EMPTY : rest);
        ItemStack moved = original.copy();
        moved.setCount(original.getCount() - rest.getCount());
        slot.onTake(player, moved);
        return original;
    }

    /** Applies one click with the game's basic rules. */
    public void clicked(int slotId, int button, ContainerInput input, Player player) {
        switch (input) {
            case PICKUP -> pickup(slotId, button, player);
            case QUICK_MOVE -> {
                if (slotId < 0 || slotId >= slots.size()) return;
                Slot slot = slots.get(slotId);
                if (!slot.mayPickup(player)) return;
                quickMoveStack(player, slotId);
            }
            case SWAP -> swap(slotId, button, player);
            case THROW -> {
                if (!carried.isEmpty() || slotId < 0 || slotId >= slots.size()) return;
                Slot slot = slots.get(slotId);
                if (!slot.hasItem() || !slot.mayPickup(player)) return;
                ItemStack thrown = slot.remove(button == 0 ? 1 : slot.getItem().getCount());
                slot.onTake(player, thrown);
                player.drop(thrown, true);
            }
            case CLONE -> {
                if (!player.getAbilities().instabuild || !carried.isEmpty() || slotId < 0 || slotId >= slots.size()) return;
                Slot slot = slots.get(slotId);
                if (!slot.hasItem()) return;
                ItemStack copy = slot.getItem().copy();
                copy.setCount(copy.getMaxStackSize());
                carried = copy;
            }
            case PICKUP_ALL -> {
                if (carried.isEmpty() || slotId < 0 || slotId >= slots.size()) return;
                // One pass in slot order here; Minecraft gathers from partly filled stacks before
                // full ones.
                for (Slot slot : slots) {
                    if (carried.getCount() >= carried.getMaxStackSize()) break;
                    if (slot instanceof ResultSlot || !slot.hasItem() || !slot.mayPickup(player)) continue;
                    ItemStack here = slot.getItem();
                    if (!ItemStack.isSameItemSameComponents(here, carried)) continue;
                    ItemStack taken = slot.remove(carried.getMaxStackSize() - carried.getCount());
                    carried.setCount(carried.getCount() + taken.getCount());
                    slot.onTake(player, taken);
                }
            }
            // A drag leaves every slot as it was here, unlike Minecraft, where the carried stack
            // is spread over the dragged slots.
            case QUICK_CRAFT -> {
                // Dragging a stack over slots: recorded by the game mode only.
            }
        }
    }

    private void pickup(int slotId, int button, Player player) {
        if (slotId == SLOT_CLICKED_OUTSIDE) {
            if (carried.isEmpty()) return;
            if (button == 0) {
                player.drop(carried, true);
                carried = ItemStack.EMPTY;
            } else {
                ItemStack one = carried.copy();
                one.setCount(1);
                carried.setCount(carried.getCount() - 1);
                if (carried.getCount() <= 0) carried = ItemStack.EMPTY;
                player.drop(one, true);
            }
            return;
        }
        if (slotId < 0 || slotId >= slots.size()) return;
        Slot slot = slots.get(slotId);
        ItemStack here = slot.getItem();
        if (here.isEmpty()) {
            // Put down all (left) or one (right) of the carried stack.
            if (!carried.isEmpty() && slot.mayPlace(carried)) {
                carried = slot.safeInsert(carried, button == 0 ? carried.getCount() : 1);
            }
        } else if (slot.mayPickup(player)) {
            if (carried.isEmpty()) {
                // Pick up all (left) or half, rounded up (right); a take-only slot gives all.
                int amount = button == 0 || !slot.mayPlace(here) ? here.getCount() : (here.getCount() + 1) / 2;
                carried = slot.remove(amount);
                slot.onTake(player, carried);
            } else if (slot.mayPlace(carried)) {
                if (ItemStack.isSameItemSameComponents(here, carried)) {
                    carried = slot.safeInsert(carried, button == 0 ? carried.getCount() : 1);
                } else if (carried.getCount() <= slot.getMaxStackSize(carried)) {
                    ItemStack previous = here;
                    slot.set(carried);
                    carried = previous;
                    slot.onTake(player, previous);
                }
            } else if (ItemStack.isSameItemSameComponents(here, carried)
                    && here.getCount() + carried.getCount() <= carried.getMaxStackSize()) {
                // A take-only slot (a result) adds its stack onto a matching carried one.
                ItemStack taken = slot.remove(here.getCount());
                carried.setCount(carried.getCount() + taken.getCount());
                slot.onTake(player, taken);
            }
        }
        slot.setChanged();
    }

    private void swap(int slotId, int button, Player player) {
        if (slotId < 0 || slotId >= slots.size()) return;
        if (!Inventory.isHotbarSlot(button) && button != Inventory.SLOT_OFFHAND) return;
        Inventory inventory = player.getInventory();
        Slot slot = slots.get(slotId);
        ItemStack fromInventory = inventory.getItem(button);
        ItemStack here = slot.getItem();
        if (here.isEmpty()) {
            if (fromInventory.isEmpty() || !slot.mayPlace(fromInventory)) return;
            int max = slot.getMaxStackSize(fromInventory);
            if (fromInventory.getCount() > max) {
                slot.set(inventory.removeItem(button, max));
            } else {
                inventory.setItem(button, ItemStack.EMPTY);
                slot.set(fromInventory);
            }
        } else if (slot.mayPickup(player)) {
            if (fromInventory.isEmpty()) {
                inventory.setItem(button, here);
                slot.set(ItemStack.EMPTY);
                slot.onTake(player, here);
            } else if (slot.mayPlace(fromInventory) && fromInventory.getCount() <= slot.getMaxStackSize(fromInventory)) {
                inventory.setItem(button, here);
                slot.set(fromInventory);
                slot.onTake(player, here);
            }
        }
    }

    /** Called when the menu closes: the carried stack goes back to the inventory (or is dropped). */
    public void removed(Player player) {
        if (carried.isEmpty()) return;
        ItemStack rest = carried;
        carried = ItemStack.EMPTY;
        if (!player.getInventory().add(rest)) player.drop(rest, false);
    }
}
