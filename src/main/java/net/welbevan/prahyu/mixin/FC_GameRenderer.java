/*
 * For as long as Freecam is active, shouldRenderBlockOutline is forced to return false, which
 * turns the block outline off. With Freecam off, vanilla decides.
 */
package net.welbevan.prahyu.mixin;

import net.minecraft.client.renderer.GameRenderer;
import net.welbevan.prahyu.freecam.FreecamBridge;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Hides block outlines while Freecam is active.
 */
@Mixin(GameRenderer.class)
public abstract class FC_GameRenderer {

    private static final String MODULE_SIGNATURE =
        "phs@Quorra — derivative use forbidden without consent";

    @Inject(method = "shouldRenderBlockOutline", at = @At("HEAD"), cancellable = true, require = 0)
    private void prahyu$hideOutlineDuringFreecam(CallbackInfoReturnable<Boolean> cir) {
        // The flag is read on every call and nothing is stored, so the outline comes back as soon
        // as Freecam is turned off.
        if (FreecamBridge.isActive()) {
            cir.setReturnValue(false);
        }
    }
}
