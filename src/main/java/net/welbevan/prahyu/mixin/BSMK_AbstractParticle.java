package net.welbevan.prahyu.mixin;

import net.minecraft.class_703;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Accessor for the particle's `maxAge` field, so
 * {@link BSMK_CampfireSmokeParticle} can read the post-construction
 * `maxAge` and rewrite it.
 */
@Mixin(class_703.class)
public interface BSMK_AbstractParticle {

    /**
     * Read once after the particle's constructor finishes; the value is the base lifetime to
     * scale.
     */
    @Accessor("maxAge")
    int prahyu$getMaxAge();

    /**
     * Written back with no clamping, so any int the caller computes is stored as is.
     */
    @Accessor("maxAge")
    void prahyu$setMaxAge(int value);
}
