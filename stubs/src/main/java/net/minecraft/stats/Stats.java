// Stand-in for Minecraft's Stats: the statistic types and the custom statistic ids the mod reads.
package net.minecraft.stats;

import net.minecraft.resources.Identifier;

public final class Stats {
    public static final StatType<Identifier> CUSTOM = new StatType<>("custom");
    /** Ticks played (20 a second). */
    public static final Identifier PLAY_TIME = Identifier.withDefaultNamespace("play_time");

    private Stats() {
    }
}
