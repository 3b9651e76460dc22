// Stand-in for Minecraft's ResourceKey: an id within a registry (the registry is named by its own id).
package net.minecraft.resources;

import java.util.Objects;

public final class ResourceKey<T> {
    private static final Identifier ROOT = Identifier.withDefaultNamespace("root");

    private final Identifier registry;
    private final Identifier identifier;

    private ResourceKey(Identifier registry, Identifier identifier) {
        this.registry = registry;
        this.identifier = identifier;
    }

    /** The key of {@code identifier} in the registry that {@code registryKey} names. */
    public static <T> ResourceKey<T> create(ResourceKey<?> registryKey, Identifier identifier) {
        return new ResourceKey<>(registryKey.identifier, identifier);
    }

    /** The key naming a registry itself. */
    public static <T> ResourceKey<T> createRegistryKey(Identifier identifier) {
        return new ResourceKey<>(ROOT, identifier);
    }

    public Identifier identifier() {
        return identifier;
    }

    public Identifier registry() {
        return registry;
    }

    public boolean isFor(ResourceKey<?> registryKey) {
        return registry != null && registry.equals(registryKey.identifier);
    }

    @Override
    public boolean equals(Object o) {
        if (identifier == null) return o == this;
        // Keys are made fresh and compared by value here, while Minecraft interns each key so that
        // equal keys are one instance.
        return o instanceof ResourceKey<?> k && Objects.equals(k.registry, registry) && identifier.equals(k.identifier);
    }

    @Override
    public int hashCode() {
        return identifier == null ? System.identityHashCode(this) : Objects.hash(registry, identifier);
    }

    @Override
    public String toString() {
        return "ResourceKey[" + registry + " / " + identifier + "]";
    }
}
