// Stand-in for Minecraft's SingleQuadParticle: a particle drawn as one coloured square; the stand-in draws nothing.
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;

public class SingleQuadParticle extends Particle {
    /**
     * The size is fixed here; Minecraft randomises the starting size.
     */
    protected float quadSize = 0.1F;
    protected float rCol = 1.0F;
    protected float gCol = 1.0F;
    protected float bCol = 1.0F;
    protected float alpha = 1.0F;

    protected SingleQuadParticle(ClientLevel level, double x, double y, double z) {
        super(level, x, y, z);
    }
}
