// Stand-in for Minecraft's SingleQuadParticle.
package net.minecraft.client.particle;

public class SingleQuadParticle extends Particle {
}
