// Stand-in for Minecraft's CampfireSmokeParticle: a grey puff rising from a campfire.
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;

public class CampfireSmokeParticle extends SingleQuadParticle {
    public CampfireSmokeParticle(ClientLevel level, double x, double y, double z, double xd, double yd, double zd,
                                 boolean signal) {
        super(level, x, y, z);
        this.xd = xd;
        this.yd = yd;
        this.zd = zd;
        this.quadSize = 0.3F;
        this.rCol = this.gCol = this.bCol = 0.75F;
        this.alpha = 0.9F;
        // The lifetime is fixed here; Minecraft adds a random 0 to 49 ticks to either lifetime.
        setLifetime(signal ? 280 : 80);
    }

    /** Rises and drifts by its velocity; the stand-in adds no randomness. */
    @Override
    public void tick() {
        super.tick();
    }
}
