// Stand-in for Minecraft's Enchantments: the keys of the enchantments, and their definitions for the enchantment registry.
package net.minecraft.world.item.enchantment;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class Enchantments {
    private static final Map<ResourceKey<Enchantment>, Integer> MAX_LEVELS = new LinkedHashMap<>();

    public static final ResourceKey<Enchantment> PROTECTION = key("protection", 4);
    public static final ResourceKey<Enchantment> FEATHER_FALLING = key("feather_falling", 4);
    public static final ResourceKey<Enchantment> SHARPNESS = key("sharpness", 5);
    public static final ResourceKey<Enchantment> EFFICIENCY = key("efficiency", 5);
    public static final ResourceKey<Enchantment> SILK_TOUCH = key("silk_touch", 1);
    public static final ResourceKey<Enchantment> UNBREAKING = key("unbreaking", 3);
    public static final ResourceKey<Enchantment> FORTUNE = key("fortune", 3);
    public static final ResourceKey<Enchantment> MENDING = key("mending", 1);
    public static final ResourceKey<Enchantment> DENSITY = key("density", 5);
    public static final ResourceKey<Enchantment> BREACH = key("breach", 4);
    public static final ResourceKey<Enchantment> WIND_BURST = key("wind_burst", 3);

    private Enchantments() {
    }

    /** Registers every enchantment under its key. */
    public static void bootstrap(Registry<Enchantment> registry) {
        // Only the highest level is registered. The real bootstrap takes a BootstrapContext and
        // builds full definitions with costs, slots and effects.
        MAX_LEVELS.forEach((key, maxLevel) -> registry.register(key, new Enchantment(maxLevel)));
    }

    private static ResourceKey<Enchantment> key(String name, int maxLevel) {
        ResourceKey<Enchantment> key = ResourceKey.create(Registries.ENCHANTMENT, Identifier.withDefaultNamespace(name));
        MAX_LEVELS.put(key, maxLevel);
        return key;
    }
}
