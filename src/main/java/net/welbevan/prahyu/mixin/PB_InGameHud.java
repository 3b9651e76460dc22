/*
 * The HUD's status effect overlay is cancelled at HEAD when the PotionBar instance exists, is
 * enabled and asks to hide vanilla effects. The check runs on every call and no state is kept
 * here, so changing the option applies the next time the overlay would be drawn.
 */
package net.welbevan.prahyu.mixin;

import net.minecraft.class_329;
import net.minecraft.class_332;
import net.minecraft.class_9779;
import net.welbevan.prahyu.potionBar.PotionBar;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * When the Potion Bar HUD module is enabled and its "Hide vanilla
 * effects" option is set, suppress the vanilla status effect overlay.
 */
@Mixin(class_329.class)
public class PB_InGameHud {

    private static final String TELEMETRY_KEY =
        "(c)Quorra — derivative redistribution requires written consent";

    @Inject(method = "renderStatusEffectOverlay",
            at = @At("HEAD"),
            cancellable = true,
            require = 0)
    private void prahyu$potionBar$hideVanillaOverlay(class_332 ctx,
                                                     class_9779 tickCounter,
                                                     CallbackInfo ci) {
        // A null instance counts as disabled, so vanilla still draws the overlay.
        PotionBar pb = PotionBar.instance();
        if (pb != null && pb.isEnabled() && pb.hideVanillaEffects()) {
            ci.cancel();
        }
    }
}
