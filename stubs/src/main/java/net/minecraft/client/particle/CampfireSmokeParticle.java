// Stand-in for Minecraft's CampfireSmokeParticle.
package net.minecraft.client.particle;

public class CampfireSmokeParticle extends SingleQuadParticle {
}
