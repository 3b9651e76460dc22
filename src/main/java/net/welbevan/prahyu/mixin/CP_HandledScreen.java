/*
 * Calls ContainerPreviewBridge.drawLockedOverlay with the mouse position at the end of every
 * container screen's render extraction.
 */
package net.welbevan.prahyu.mixin;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.welbevan.prahyu.containerPreview.ContainerPreviewBridge;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Draws the preview locked with Shift over the container screen, after the screen itself.
 */
@Mixin(AbstractContainerScreen.class)
public abstract class CP_HandledScreen {

    /**
     * TAIL places the overlay after everything the screen extracted itself, so it comes after the
     * slots and items.
     */
    @Inject(method = "extractRenderState", at = @At("TAIL"))
    private void prahyu$drawLockedPreview(GuiGraphicsExtractor ctx, int mouseX, int mouseY, float delta, CallbackInfo ci) {
        ContainerPreviewBridge.drawLockedOverlay(ctx, mouseX, mouseY);
    }
}
