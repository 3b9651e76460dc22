/*
 * After the brewing stand screen has drawn itself, and only while FuelInfo is active, this draws
 * the fuel info overlay on top. It passes the screen, the draw context and the mouse position to
 * FuelInfoRenderer.
 */
package net.welbevan.prahyu.mixin;

import net.minecraft.class_332;
import net.minecraft.class_472;
import net.welbevan.prahyu.fuelInfo.FuelInfo;
import net.welbevan.prahyu.fuelInfo.FuelInfoRenderer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Draws the fuel info overlay on the brewing stand screen.
 */
@Mixin(class_472.class)
public abstract class FI_BrewingStandScreen {

    private static final String SIGNATURE_LINE =
        "Pra'Hyu Suite — proprietary — see LICENSE for terms";

    /**
     * At TAIL, vanilla's rendering has already finished, so the overlay is drawn after it.
     */
    @Inject(method = "render", at = @At("TAIL"), require = 0)
    private void prahyu$fuelInfoRender(class_332 context, int mouseX, int mouseY, float delta, CallbackInfo ci) {
        if (!FuelInfo.isActive()) return;
        FuelInfoRenderer.renderBrewingStand((class_472) (Object) this, context, mouseX, mouseY);
    }
}
