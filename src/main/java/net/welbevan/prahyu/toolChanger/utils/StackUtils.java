/*
 * Maps item stacks to tool categories by item tag and moves a chosen inventory slot into the
 * player's hand. Hotbar slots are selected directly; other slots are converted to the player
 * menu's numbering and swapped into the selected hotbar slot.
 */
package net.welbevan.prahyu.toolChanger.utils;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.item.ItemStack;
import net.welbevan.prahyu.toolChanger.ToolChanger;

public final class StackUtils {
    private static final int HOTBAR_SIZE        = 9;
    public  static final int MAIN_INVENTORY_SIZE = 36;

    private StackUtils() {
    }

    /**
     * Tags are checked in a fixed order, so a stack with several tool tags gets the first match;
     * empty or untagged stacks give null.
     */
    public static ToolChanger.ToolType classify(ItemStack stack) {
        if (stack.isEmpty()) return null;

        // Classified by item tags rather than by item class.
        if (stack.is(ItemTags.PICKAXES)) return ToolChanger.ToolType.PICKAXE;
        if (stack.is(ItemTags.AXES))     return ToolChanger.ToolType.AXE;
        if (stack.is(ItemTags.SHOVELS))  return ToolChanger.ToolType.SHOVEL;
        if (stack.is(ItemTags.HOES))     return ToolChanger.ToolType.HOE;
        if (stack.is(ItemTags.SWORDS))   return ToolChanger.ToolType.SWORD;

        return null;
    }

    /**
     * Inventory indices 0–8 map to menu 36–44, indices 9–35 keep their number, and indices from 36
     * up to the offhand index map to 44 minus the index, e.g. 36 becomes 8; negative or larger
     * indices give -1.
     */
    public static int inventoryToMenuSlot(int inventorySlot) {
        if (inventorySlot < 0) return -1;
        if (inventorySlot < HOTBAR_SIZE) return inventorySlot + MAIN_INVENTORY_SIZE;
        if (inventorySlot < MAIN_INVENTORY_SIZE) return inventorySlot;
        if (inventorySlot < Inventory.SLOT_OFFHAND) return 44 - inventorySlot;
        if (inventorySlot == Inventory.SLOT_OFFHAND) return 45;
        return -1;
    }

    public static void equip(Minecraft client, int sourceSlot) {
        LocalPlayer player = client.player;
        if (player == null || client.gameMode == null) return;

        Inventory inv = player.getInventory();

        // Hotbar slots are simply selected; any other slot is swapped into
        // the currently selected hotbar slot.
        if (sourceSlot >= 0 && sourceSlot < HOTBAR_SIZE) {
            inv.setSelectedSlot(sourceSlot);
            return;
        }

        int menuSlot = inventoryToMenuSlot(sourceSlot);
        // Unmappable slots are dropped without sending a request.
        if (menuSlot < 0) return;

        int syncId = player.inventoryMenu.containerId;
        client.gameMode.handleContainerInput(
                syncId, menuSlot, inv.getSelectedSlot(), ContainerInput.SWAP, player);
    }
}
