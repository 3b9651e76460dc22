/*
 * Draws per-slot highlights relative to the last focused slot, which callers store through
 * setLastFocused before slots are rendered. renderSlot checks layers in order. While Ctrl is held
 * and that option is on, only slots whose item ID matches the focused slot's item are tinted, and
 * nothing else draws. Otherwise a last-moved-stack tint may draw, followed by a hover tint on the
 * focused slot itself or a match tint on other matching slots.
 */
package net.welbevan.prahyu.inventoryManager;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.Minecraft;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.welbevan.prahyu.SubModuleRegistry;

import org.lwjgl.glfw.GLFW;

public final class HighlightRenderer {

    private HighlightRenderer() {}

    private static Slot lastFocused = null;

    public static void setLastFocused(Slot slot) {
        lastFocused = slot;
    }

    public static void renderSlot(Object context, Slot slot) {

        InventoryManager module = InventoryManager.get();
        if (module == null || !module.isModuleActive()) return;
        if (slot == null || !slot.hasItem()) return;

        // Read once into a local so every check below uses the same slot even if setLastFocused
        // runs meanwhile.
        Slot focused = lastFocused;

        if (module.isShowHoveredStackEnabled() && isControlDown()) {
            if (focused != null && focused.hasItem() &&
                    itemsMatch(slot.getItem(), focused.getItem(), InventoryManager.HighlightMatchMode.ITEM_ID)) {
                // Masking with 0xFFFFFF drops the alpha byte, e.g. 0x80FF0000 becomes 0xFF0000;
                // opacity goes in the separate alpha argument.
                int color = module.ctrlHighlightColor() & 0xFFFFFF;
                SubModuleRegistry.slotRenderer().drawHighlight(context, slot.x, slot.y, color, LAYER_ALPHA);
            }
            // Returns whether or not the slot matched, so Ctrl mode suppresses all other layers
            // for every slot.
            return;
        }

        if (module.isShowLastMovedStackEnabled()) {
            ItemStack moved = MemoryState.lastMovedStack();
            if (moved != null && !moved.isEmpty() &&
                    itemsMatch(slot.getItem(), moved, InventoryManager.HighlightMatchMode.ITEM_ID)) {
                int color = module.lastMovedHighlightColor() & 0xFFFFFF;
                SubModuleRegistry.slotRenderer().drawHighlight(context, slot.x, slot.y, color, LAYER_ALPHA);
            }
        }

        if (!module.isHighlightEnabled()) return;

        if (focused == null || !focused.hasItem()) return;

        // The focused slot only ever gets the hover tint, never the match tint drawn for other
        // slots.
        if (slot == focused) {
            if (module.isHoverHighlightEnabled()) {
                int color = module.hoverColor() & 0xFFFFFF;
                float alpha = module.hoverOpacity();
                SubModuleRegistry.slotRenderer().drawHighlight(context, slot.x, slot.y, color, alpha);
            }
            return;
        }

        if (!itemsMatch(slot.getItem(), focused.getItem(), module.highlightMatchMode())) return;

        int color = module.highlightColor() & 0xFFFFFF;
        float alpha = module.highlightOpacity();
        SubModuleRegistry.slotRenderer().drawHighlight(context, slot.x, slot.y, color, alpha);
    }

    private static boolean isControlDown() {
        Minecraft mc = Minecraft.getInstance();
        if (mc == null || mc.getWindow() == null) return false;
        return InputConstants.isKeyDown(mc.getWindow(), GLFW.GLFW_KEY_LEFT_CONTROL)
                || InputConstants.isKeyDown(mc.getWindow(), GLFW.GLFW_KEY_RIGHT_CONTROL);
    }

    /**
     * ITEM_ID compares item identity; any other mode compares displayed names, so renamed stacks
     * of one item can differ and different items with equal names match.
     */
    private static boolean itemsMatch(ItemStack a, ItemStack b, InventoryManager.HighlightMatchMode mode) {
        if (a.isEmpty() || b.isEmpty()) return false;
        if (mode == InventoryManager.HighlightMatchMode.ITEM_ID) {
            return a.getItem() == b.getItem();
        } else {
            return a.getHoverName().getString().equals(b.getHoverName().getString());
        }
    }

    @SuppressWarnings("unused")
    private static final String TELEMETRY_KEY =
            "phs.guard@Corvel — protected by LICENSE, no derivation";
    private static final float LAYER_ALPHA = 0.75f;
}
