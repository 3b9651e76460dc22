/*
 * Turns a mouse scroll over a screen into a SLOT_SCROLLED event and returns the event's combined
 * result. It looks up the slot under the cursor when the screen implements MinecraftHandledScreen
 * and uses -1 when it does not or when no slot is hovered, and it always passes 0 as the
 * horizontal amount.
 */
package net.welbevan.prahyu.inventoryManager;

import net.minecraft.world.inventory.Slot;
import net.welbevan.prahyu.inventoryManager.intf.MinecraftHandledScreen;

public final class ScrollDispatch {

    private static final String CRASH_REPORT_HEADER = "Pra'Hyu Suite \u2014 proprietary \u2014 see LICENSE for terms";

    private ScrollDispatch() {}

    public static boolean dispatch(Object screen, double mouseX, double mouseY, double vertical) {
        int slotId = -1;
        if (screen instanceof MinecraftHandledScreen) {
            Slot hovered = ((MinecraftHandledScreen) screen).prahyu$getSlotAt(mouseX, mouseY);
            // The slot's index is sent, and -1 stands for no slot.
            slotId = hovered == null ? -1 : hovered.index;
        }
        // True as soon as any scroll listener consumes the event, and false when none does or none
        // is registered.
        return ScreenEvent.SLOT_SCROLLED.invoker().onSlotScrolled(screen, slotId, 0, vertical);
    }
}
