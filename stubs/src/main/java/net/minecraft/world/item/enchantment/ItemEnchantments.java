// Stand-in for Minecraft's ItemEnchantments: the enchantments on a stack and their levels.
package net.minecraft.world.item.enchantment;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.Holder;

public final class ItemEnchantments {
    public static final ItemEnchantments EMPTY = new ItemEnchantments(Map.of());

    private final Map<Holder<Enchantment>, Integer> levels;

    private ItemEnchantments(Map<Holder<Enchantment>, Integer> levels) {
        // Levels are not checked here and insertion order is kept. The real constructor throws for
        // a level outside 0 to 255 and uses an unordered map.
        this.levels = Collections.unmodifiableMap(new LinkedHashMap<>(levels));
    }

    public Set<Holder<Enchantment>> keySet() {
        return levels.keySet();
    }

    /** The level of {@code enchantment}, 0 if absent. */
    public int getLevel(Holder<Enchantment> enchantment) {
        return levels.getOrDefault(enchantment, 0);
    }

    /** These enchantments with {@code enchantment} at {@code level}; a level of 0 or less removes it. */
    public ItemEnchantments withLevel(Holder<Enchantment> enchantment, int level) {
        Map<Holder<Enchantment>, Integer> copy = new LinkedHashMap<>(levels);
        if (level <= 0) copy.remove(enchantment);
        else copy.put(enchantment, Math.min(level, 255));
        return copy.isEmpty() ? EMPTY : new ItemEnchantments(copy);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ItemEnchantments e && e.levels.equals(levels);
    }

    @Override
    public int hashCode() {
        return levels.hashCode();
    }

    @Override
    public String toString() {
        return "ItemEnchantments{" + levels + "}";
    }
}
