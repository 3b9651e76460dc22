/*
 * Drives slot highlighting in screens. Before a screen renders, it stores the container screen's
 * hovered slot in HighlightRenderer. At the head of each slot draw, before vanilla draws the
 * slot's contents, it lets HighlightRenderer paint that slot.
 */
package net.welbevan.prahyu.mixin;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.world.inventory.Slot;
import net.welbevan.prahyu.inventoryManager.HighlightRenderer;
import net.welbevan.prahyu.inventoryManager.intf.MinecraftHandledScreen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin({Screen.class, AbstractContainerScreen.class})
public abstract class IM_Coloring_HandledScreen {

    @Inject(method = "extractRenderStateWithTooltipAndSubtitles", at = @At("HEAD"), require = 0)
    private void prahyu$cacheHighlight(GuiGraphicsExtractor context, int mouseX, int mouseY, float delta, CallbackInfo ci) {
        Object self = this;
        // The mixin also targets plain Screen, so this hook runs there too. Only container screens
        // carry the MinecraftHandledScreen accessor, which IM_Drag_HandledScreen adds.
        if (self instanceof AbstractContainerScreen) {
            HighlightRenderer.setLastFocused(((MinecraftHandledScreen) self).prahyu$getFocusedSlot());
        }
    }

    @Inject(method = "extractSlot", at = @At("HEAD"), require = 0)
    private void prahyu$highlightSlot(GuiGraphicsExtractor context, Slot slot, int mouseX, int mouseY, CallbackInfo ci) {
        HighlightRenderer.renderSlot(context, slot);
    }
}
