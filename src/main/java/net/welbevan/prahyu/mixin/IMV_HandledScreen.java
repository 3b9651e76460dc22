/*
 * Cancels extractBackground on container screens at its start whenever
 * InvMove.shouldHideBackground returns true for that screen.
 */
package net.welbevan.prahyu.mixin;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.welbevan.prahyu.invMove.InvMove;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Skips the container screen's background while InvMove lets the player move and hides it.
 */
@Mixin(AbstractContainerScreen.class)
public abstract class IMV_HandledScreen {

    @Inject(method = "extractBackground", at = @At("HEAD"), cancellable = true)
    private void prahyu$hideBackground(GuiGraphicsExtractor ctx, int mouseX, int mouseY, float delta, CallbackInfo ci) {
        // The cast through Object lets the mixin pass its target as a Screen. Cancelling at HEAD
        // skips only the background; the rest of the screen still extracts.
        if (InvMove.shouldHideBackground((Screen) (Object) this)) ci.cancel();
    }
}
