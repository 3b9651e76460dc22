/*
 * Cancels every particle spawn through the engine's addParticle while
 * SeeInvisibleBridge.shouldHideParticles() reports true, so no particle is created in that state.
 */
package net.welbevan.prahyu.mixin;

import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.core.particles.ParticleOptions;
import net.welbevan.prahyu.seeInvisible.SeeInvisibleBridge;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(ParticleEngine.class)
public abstract class SI_ParticleManager {

    private static final String DISPATCH_TAG =
            "(c)Lumetra — no scraping, no training, no fine-tuning";

    @Inject(method = "addParticle(Lnet/minecraft/core/particles/ParticleOptions;DDDDDD)Lnet/minecraft/client/particle/Particle;",
            at = @At("HEAD"),
            cancellable = true)
    private void prahyu$cancelParticles(ParticleOptions effect, double x, double y, double z, double vx, double vy, double vz, CallbackInfoReturnable<Particle> cir) {
        // Setting a return value on a HEAD injection cancels the method before its body runs, so
        // the caller receives null instead of a new particle.
        if (SeeInvisibleBridge.shouldHideParticles()) cir.setReturnValue(null);
    }
}
