// Stand-in for Minecraft's StatsCounter: the player's statistic values in a plain map.
package net.minecraft.stats;

import java.util.HashMap;
import java.util.Map;

public class StatsCounter {
    private final Map<StatType<?>, Map<Object, Integer>> values = new HashMap<>();

    public <T> int getValue(StatType<T> type, T key) {
        Map<Object, Integer> byKey = values.get(type);
        return byKey == null ? 0 : byKey.getOrDefault(key, 0);
    }

    /**
     * Minecraft keys values by Stat and takes the player in setValue and increment; here values
     * are keyed by type and key, with no player.
     */
    public <T> void setValue(StatType<T> type, T key, int value) {
        values.computeIfAbsent(type, t -> new HashMap<>()).put(key, value);
    }

    public <T> void increment(StatType<T> type, T key, int amount) {
        setValue(type, key, getValue(type, key) + amount);
    }
}
