package net.welbevan.prahyu.slotPreview;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.world.item.ItemStack;

/**
 * Static bridge through which mixins reach the slot-preview rendering without a
 * compile-time dependency on the module that provides it.
 *
 * <p>{@link #HOOK} stays {@code null} until a module installs one; while it is
 * {@code null} the bridge methods do nothing.
 */
public final class SlotPreviewBridge {
    /**
     * Volatile so a hook installed on one thread is seen by the render thread. While null, no
     * preview is drawn and the vanilla count stays visible.
     */
    public static volatile Hook HOOK;

    private SlotPreviewBridge() {}

    public static void drawOverlay(GuiGraphicsExtractor ctx, Font font, ItemStack stack, int x, int y) {
        // Read once into a local so a hook cleared between the null check and the call cannot
        // cause a null dereference.
        Hook h = HOOK;
        if (h != null) {
            h.drawOverlay(ctx, font, stack, x, y);
        }
    }

    public static boolean shouldHideVanillaCount(ItemStack stack) {
        Hook h = HOOK;
        return h != null && h.shouldHideVanillaCount(stack);
    }

    public interface Hook {
        /**
         * Render the contents preview for the stack at slot-local {@code (x, y)}.
         */
        void drawOverlay(GuiGraphicsExtractor ctx, Font font, ItemStack stack, int x, int y);

        /**
         * Returns true if vanilla's count number overlay should be hidden on
         * this stack.
         */
        boolean shouldHideVanillaCount(ItemStack stack);
    }
}
