// Stand-in for Minecraft's DeltaTracker: how far the frame is between two ticks.
package net.minecraft.client;

public interface DeltaTracker {
    /** The stand-in renders once right after each tick, so the frame shows the tick's end. */
    DeltaTracker ONE = runsNormally -> 1.0F;

    float getGameTimeDeltaPartialTick(boolean runsNormally);
}
