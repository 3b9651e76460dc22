// Stand-in for Minecraft's TickRateManager: a level's tick rate, 20 ticks a second unless changed.
package net.minecraft.world;

public class TickRateManager {
    private float tickrate = 20.0F;

    public float tickrate() {
        return tickrate;
    }
}
