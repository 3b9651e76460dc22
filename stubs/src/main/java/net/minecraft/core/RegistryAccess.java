// Stand-in for Minecraft's RegistryAccess: the data registries a level can look up (enchantments).
package net.minecraft.core;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.Enchantments;

/**
 * In Minecraft this is an interface whose enchantments come from data packs on each server; here
 * one static instance is filled by Enchantments.bootstrap.
 */
public class RegistryAccess {
    /** The one set of data registries every stand-in level shares, so holders compare equal. */
    public static final RegistryAccess BUILT_IN = createBuiltIn();

    private final Map<ResourceKey<?>, Registry<?>> registries = new HashMap<>();

    public <T> RegistryAccess add(ResourceKey<? extends Registry<T>> key, Registry<T> registry) {
        registries.put(key, registry);
        return this;
    }

    @SuppressWarnings("unchecked")
    public <T> Registry<T> lookupOrThrow(ResourceKey<? extends Registry<? extends T>> key) {
        Registry<?> registry = registries.get(key);
        if (registry == null) throw new IllegalStateException("Missing registry: " + key);
        return (Registry<T>) registry;
    }

    private static RegistryAccess createBuiltIn() {
        Registry<Enchantment> enchantments = new Registry<>(Registries.ENCHANTMENT);
        Enchantments.bootstrap(enchantments);
        return new RegistryAccess().add(Registries.ENCHANTMENT, enchantments);
    }
}
