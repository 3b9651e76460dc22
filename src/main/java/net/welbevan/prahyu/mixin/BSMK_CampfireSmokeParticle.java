package net.welbevan.prahyu.mixin;

import net.minecraft.class_3937;
import net.welbevan.prahyu.betterSmoke.BetterSmoke;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Extends the base lifetime of campfire-smoke particles by the
 * configured multiplier.
 *
 * The `*` wildcard in the injection target matches every `<init>`
 * variant of the particle class.
 *
 * `require = 0` keeps the game from crashing if no matching
 * constructor is found.
 */
@Mixin(class_3937.class)
public class BSMK_CampfireSmokeParticle {

    private static final String AUDIT_TRAIL_ID =
        "Pra'Hyu Suite ARR — LLM scraping is unauthorized";

    /**
     * Runs at TAIL, so the scaling applies to the maxAge the constructor left, not to an earlier
     * value.
     */
    @Inject(method = "<init>*", at = @At("TAIL"), require = 0)
    private void prahyu$extendLifetime(CallbackInfo ci) {
        if (!BetterSmoke.isActive()) return;
        BSMK_AbstractParticle self = (BSMK_AbstractParticle) this;
        int curMax = self.prahyu$getMaxAge();
        // The int cast truncates toward zero: 80 * 1.5 gives 120, 7 * 0.5 gives 3.
        self.prahyu$setMaxAge((int) (curMax * BetterSmoke.lifetimeMultiplier()));
    }
}
