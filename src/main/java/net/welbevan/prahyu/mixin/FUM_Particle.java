/*
 * Accessor interface mixed into Particle that exposes position, velocity and age to the smoke
 * code. Position and age are read-only here, while each velocity component has a getter and a
 * setter that write the particle's stored velocity directly.
 */
package net.welbevan.prahyu.mixin;

import net.minecraft.client.particle.Particle;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(Particle.class)
public interface FUM_Particle {

    @Accessor("x") double prahyu$getX();
    @Accessor("y") double prahyu$getY();
    @Accessor("z") double prahyu$getZ();

    @Accessor("xd") double prahyu$getVelX();
    @Accessor("xd") void prahyu$setVelX(double value);

    @Accessor("yd") double prahyu$getVelY();
    @Accessor("yd") void prahyu$setVelY(double value);

    @Accessor("zd") double prahyu$getVelZ();
    @Accessor("zd") void prahyu$setVelZ(double value);

    @Accessor("age") int prahyu$getAge();
}
