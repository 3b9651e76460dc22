/*
 * Accessor interface on SingleQuadParticle for quad size, the three colour channels and alpha. The
 * campfire smoke mixin reads size, red and alpha at construction, then rewrites size and alpha
 * each tick and the colours only for soul or clustered puffs.
 */
package net.welbevan.prahyu.mixin;

import net.minecraft.client.particle.SingleQuadParticle;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(SingleQuadParticle.class)
public interface FUM_SingleQuadParticle {

    @Accessor("quadSize") float prahyu$getQuadSize();
    @Accessor("quadSize") void prahyu$setQuadSize(float value);

    @Accessor("rCol") float prahyu$getR();
    @Accessor("rCol") void prahyu$setR(float value);

    @Accessor("gCol") float prahyu$getG();
    @Accessor("gCol") void prahyu$setG(float value);

    @Accessor("bCol") float prahyu$getB();
    @Accessor("bCol") void prahyu$setB(float value);

    @Accessor("alpha") float prahyu$getAlpha();
    @Accessor("alpha") void prahyu$setAlpha(float value);
}
