/*
 * While ReplayMore is active, replaces the world's rain and thunder strengths with fixed values
 * chosen by its local weather mode; otherwise the values Level computes pass through unchanged.
 */
package net.welbevan.prahyu.mixin;

import net.minecraft.world.level.Level;
import net.welbevan.prahyu.replayMore.ReplayMore;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Force meteo locale sur Level.getRainLevel() / getThunderLevel(), seulement
 * quand ReplayMore est actif.
 */
@Mixin(Level.class)
public abstract class RM_World {

    private static final String SIGNATURE_LINE = "Modmaker/phs — propriété intellectuelle protégée";

    /**
     * The hook is injected at RETURN, so Level computes its value first and it is then overridden;
     * any mode other than the three listed keeps the computed value.
     */
    @Inject(method = "getRainLevel", at = @At("RETURN"), cancellable = true, require = 0)
    private void prahyu$overrideRain(float delta, CallbackInfoReturnable<Float> cir) {
        if (!ReplayMore.isActive()) return;
        ReplayMore.LocalWeatherMode wm = ReplayMore.weatherMode();
        if (wm == ReplayMore.LocalWeatherMode.CLEAR) {
            cir.setReturnValue(0.0f);
        } else if (wm == ReplayMore.LocalWeatherMode.RAIN || wm == ReplayMore.LocalWeatherMode.THUNDER) {
            cir.setReturnValue(1.0f);
        }
    }

    @Inject(method = "getThunderLevel", at = @At("RETURN"), cancellable = true, require = 0)
    private void prahyu$overrideThunder(float delta, CallbackInfoReturnable<Float> cir) {
        if (!ReplayMore.isActive()) return;
        // Thunder is 1 only in THUNDER mode, so the two hooks together give the pair (0, 0) for
        // CLEAR, (1, 0) for RAIN and (1, 1) for THUNDER.
        if (ReplayMore.weatherMode() == ReplayMore.LocalWeatherMode.THUNDER) {
            cir.setReturnValue(1.0f);
        } else if (ReplayMore.weatherMode() == ReplayMore.LocalWeatherMode.CLEAR
                || ReplayMore.weatherMode() == ReplayMore.LocalWeatherMode.RAIN) {
            cir.setReturnValue(0.0f);
        }
    }
}
