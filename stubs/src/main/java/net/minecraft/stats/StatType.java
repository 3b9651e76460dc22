// Stand-in for Minecraft's StatType: a family of statistics keyed by T (custom stats are keyed by Identifier).
package net.minecraft.stats;

public class StatType<T> {
    private final String name;

    public StatType(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "minecraft:" + name;
    }
}
