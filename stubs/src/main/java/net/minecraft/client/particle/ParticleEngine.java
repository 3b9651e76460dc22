// Stand-in for Minecraft's ParticleEngine: spawns and ticks particles; the stand-in spawns none.
package net.minecraft.client.particle;

import net.minecraft.core.particles.ParticleOptions;

public class ParticleEngine {
    /** The particle made for {@code options}, or null when none is. */
    public Particle addParticle(ParticleOptions options, double x, double y, double z, double xd, double yd, double zd) {
        // Always null here; Minecraft creates, adds and returns the particle.
        return null;
    }
}
