/*
 * A test container screen that implements the slot and position accessor interfaces itself. Every
 * slot query returns the public hovered field, so module code that casts a screen to those
 * interfaces runs in tests. The constructor opens the menu for the local player and shows the
 * screen, and closeAll undoes both.
 */
package net.welbevan.prahyu;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.ContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.welbevan.prahyu.favoriteSlots.FavoriteSlots;
import net.welbevan.prahyu.inventoryManager.intf.MinecraftHandledScreen;

/** A container screen with the accessors the screen mixins add (the stand-in applies none); the test names the hovered slot. Opens its menu. */
public class MixedScreen extends ContainerScreen implements MinecraftHandledScreen, FavoriteSlots.HandledScreenSlotAccess {
    /**
     * Set by the test; null means no slot is under the cursor for all three slot lookups.
     */
    public Slot hovered;

    public MixedScreen(AbstractContainerMenu menu, Component title) {
        super(menu, Minecraft.getInstance().player.getInventory(), title);
        // The menu is opened on the player before the screen is shown, so the player's open
        // container is this menu.
        Minecraft.getInstance().player.openMenu(menu);
        Minecraft.getInstance().setScreenAndShow(this);
    }

    @Override public Slot prahyu$focusedSlot() { return hovered; }
    @Override public Slot prahyu$getFocusedSlot() { return hovered; }
    @Override public Slot prahyu$getSlotAt(double x, double y) { return hovered; }
    /**
     * No quick-craft is ever pending, and consumeNextRelease below does nothing.
     */
    @Override public boolean prahyu$hasPendingQuickCraft() { return false; }
    /**
     * The GUI origin comes straight from the screen's own leftPos and topPos.
     */
    @Override public int prahyu$getGuiLeft() { return leftPos; }
    @Override public int prahyu$getGuiTop() { return topPos; }
    @Override public void prahyu$consumeNextRelease() {}

    /** Closes the screen and the menu, and empties the inventory. */
    public static void closeAll(Minecraft mc) {
        mc.setScreenAndShow(null);
        mc.player.closeContainer();
        mc.player.getInventory().clearContent();
        // Also empties gameMode.containerInputs, so entries left by one test do not reach the
        // next.
        mc.gameMode.containerInputs.clear();
    }
}
