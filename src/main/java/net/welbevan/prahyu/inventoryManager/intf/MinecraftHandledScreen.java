/*
 * Declares prefixed methods for reading a container screen's GUI origin, quick-craft state, and
 * slots by focus or by point.
 */
package net.welbevan.prahyu.inventoryManager.intf;

import net.minecraft.world.inventory.Slot;

public interface MinecraftHandledScreen {
    boolean prahyu$hasPendingQuickCraft();

    int prahyu$getGuiLeft();

    int prahyu$getGuiTop();

    Slot prahyu$getFocusedSlot();

    Slot prahyu$getSlotAt(double x, double y);

    void prahyu$consumeNextRelease();
}
