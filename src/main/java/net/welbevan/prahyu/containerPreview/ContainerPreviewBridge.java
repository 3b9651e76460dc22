/*
 * Static entry points that other code calls to reach the container preview module. Each call
 * forwards to whatever Hook is installed, and falls back to a no-preview answer while HOOK is
 * null.
 */
package net.welbevan.prahyu.containerPreview;

import java.util.Optional;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.ItemStack;

/**
 * Static dispatchers to the installed {@code ContainerPreview} hook.
 * While no hook is installed, every dispatcher here returns the "vanilla"
 * answer (empty optional / false / no-op).
 */
public final class ContainerPreviewBridge {
    private ContainerPreviewBridge() {}

    /**
     * These are the operations ContainerPreview.initialize exposes. Each method corresponds to one
     * static dispatcher below.
     */
    public interface Hook {
        Optional<TooltipComponent> computeTooltipData(ItemStack stack);
        boolean shouldClearText(ItemStack stack);
        void tryLock();
        void clearLock();
        void drawLockedOverlay(GuiGraphicsExtractor context, int mouseX, int mouseY);
        boolean isSuspendingCancellation();
    }

    /**
     * HOOK is volatile, so an installation made on one thread is seen by callers on another.
     */
    public static volatile Hook HOOK;

    public static Optional<TooltipComponent> compute(ItemStack stack) {
        // HOOK is read once into a local, so a concurrent reassignment cannot turn it null between
        // the check and the call.
        Hook h = HOOK;
        return h == null ? Optional.empty() : h.computeTooltipData(stack);
    }

    public static boolean shouldClearText(ItemStack stack) {
        Hook h = HOOK;
        return h != null && h.shouldClearText(stack);
    }

    public static void tryLock() {
        Hook h = HOOK;
        if (h != null) h.tryLock();
    }

    public static void drawLockedOverlay(GuiGraphicsExtractor context, int mouseX, int mouseY) {
        Hook h = HOOK;
        if (h != null) h.drawLockedOverlay(context, mouseX, mouseY);
    }

    public static void clearLock() {
        Hook h = HOOK;
        if (h != null) h.clearLock();
    }

    public static boolean isSuspendingCancellation() {
        Hook h = HOOK;
        return h != null && h.isSuspendingCancellation();
    }
}
