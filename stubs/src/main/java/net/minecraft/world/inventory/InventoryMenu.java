// Stand-in for Minecraft's InventoryMenu: the player's own menu (0 crafting result, 1-4 grid, 5-8 armour, 9-35 main, 36-44 hotbar, 45 offhand).
package net.minecraft.world.inventory;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class InventoryMenu extends AbstractContainerMenu {
    public static final int CONTAINER_ID = 0;
    public static final int RESULT_SLOT = 0;
    public static final int ARMOR_SLOT_START = 5;
    public static final int INV_SLOT_START = 9;
    public static final int INV_SLOT_END = 36;
    public static final int USE_ROW_SLOT_START = 36;
    public static final int USE_ROW_SLOT_END = 45;
    public static final int SHIELD_SLOT = 45;
    private static final EquipmentSlot[] ARMOR_ORDER = {
            EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET};

    public final boolean active;
    private final Player owner;
    /**
     * Nothing here computes a result from this grid, and closing the menu leaves its items in it;
     * Minecraft crafts from the grid and returns its items to the inventory on close.
     */
    private final SimpleContainer craftSlots = new SimpleContainer(4);
    private final SimpleContainer resultSlots = new SimpleContainer(1);

    public InventoryMenu(Inventory inventory, boolean active, Player owner) {
        super(CONTAINER_ID);
        this.active = active;
        this.owner = owner;
        addSlot(new ResultSlot(owner, craftSlots, resultSlots, 0, 154, 28));
        for (int row = 0; row < 2; row++) {
            for (int col = 0; col < 2; col++) {
                addSlot(new Slot(craftSlots, col + row * 2, 98 + col * 18, 18 + row * 18));
            }
        }
        for (int i = 0; i < 4; i++) {
            EquipmentSlot slot = ARMOR_ORDER[i];
            addSlot(new ArmorSlot(inventory, owner, slot, inventory.equipmentIndex(slot), 8, 8 + i * 18));
        }
        addStandardInventorySlots(inventory, 8, 84);
        addSlot(new Slot(inventory, Inventory.SLOT_OFFHAND, 77, 62));
    }

    /** The menu slot showing {@code slot}'s armour piece (5 head ... 8 feet), or -1. */
    public static int armorMenuSlot(EquipmentSlot slot) {
        for (int i = 0; i < ARMOR_ORDER.length; i++) {
            if (ARMOR_ORDER[i] == slot) return ARMOR_SLOT_START + i;
        }
        return -1;
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        if (index < 0 || index >= slots.size() || !slots.get(index).hasItem()) return ItemStack.EMPTY;
        if (index == RESULT_SLOT) return moveSlotTo(player, index, INV_SLOT_START, USE_ROW_SLOT_END, true);
        if (index < INV_SLOT_START) return moveSlotTo(player, index, INV_SLOT_START, USE_ROW_SLOT_END, false);
        EquipmentSlot wanted = owner.getEquipmentSlotForItem(slots.get(index).getItem());
        int armor = armorMenuSlot(wanted);
        if (armor >= 0 && !slots.get(armor).hasItem()) return moveSlotTo(player, index, armor, armor + 1, false);
        if (wanted == EquipmentSlot.OFFHAND && !slots.get(SHIELD_SLOT).hasItem()) {
            return moveSlotTo(player, index, SHIELD_SLOT, SHIELD_SLOT + 1, false);
        }
        if (index < INV_SLOT_END) return moveSlotTo(player, index, USE_ROW_SLOT_START, USE_ROW_SLOT_END, false);
        if (index < USE_ROW_SLOT_END) return moveSlotTo(player, index, INV_SLOT_START, INV_SLOT_END, false);
        return moveSlotTo(player, index, INV_SLOT_START, USE_ROW_SLOT_END, false);
    }
}
