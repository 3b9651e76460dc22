// Stand-in for Minecraft's Particle: a short-lived point with a position, a velocity, an age and a lifetime.
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;

public class Particle {
    protected final ClientLevel level;
    protected double x;
    protected double y;
    protected double z;
    protected double xd;
    protected double yd;
    protected double zd;
    protected int age;
    protected int lifetime = 20;
    protected boolean removed;

    protected Particle(ClientLevel level, double x, double y, double z) {
        this.level = level;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** Ages the particle by one tick and moves it by its velocity; it goes away at the end of its lifetime. */
    public void tick() {
        if (age++ >= lifetime) {
            remove();
            return;
        }
        // The particle moves straight by its velocity here; Minecraft also applies gravity,
        // friction and block collision.
        x += xd;
        y += yd;
        z += zd;
    }

    public int getLifetime() {
        return lifetime;
    }

    public void setLifetime(int lifetime) {
        this.lifetime = lifetime;
    }

    public void remove() {
        removed = true;
    }
}
