// Stand-in for Minecraft's ParticleOptions: the kind of particle to spawn and its parameters.
package net.minecraft.core.particles;

/**
 * Lacks Minecraft's getType method.
 */
public interface ParticleOptions {
}
