// Stand-in for Minecraft's Registry: values registered by id, looked up both ways, in registration order.
package net.minecraft.core;

import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

/**
 * Minecraft's Registry is an interface, implemented by MappedRegistry; here it is a concrete
 * class. It never freezes, so register works at any time, while a frozen registry in the game
 * throws. Its content is loaded lazily by the bootstrap runnable on the first lookup, where the
 * game fills its built-in registries during startup.
 */
public class Registry<T> implements Iterable<T> {
    private final ResourceKey<? extends Registry<T>> key;
    /** Id answered for unknown values and values answered for unknown ids; null for a plain registry. */
    private final Identifier defaultId;
    private final Map<Identifier, Holder.Reference<T>> byId = new LinkedHashMap<>();
    private final Map<T, Holder.Reference<T>> byValue = new IdentityHashMap<>();
    /** Run before the first lookup, so the classes holding the registered constants are loaded. */
    private Runnable bootstrap;

    public Registry(ResourceKey<? extends Registry<T>> key) {
        this(key, null);
    }

    /** A defaulted registry: unknown ids give the value registered under {@code defaultId}. */
    public Registry(ResourceKey<? extends Registry<T>> key, Identifier defaultId) {
        this.key = key;
        this.defaultId = defaultId;
    }

    public ResourceKey<? extends Registry<T>> key() {
        return key;
    }

    /** Sets what loads this registry's content; it runs once, before the first lookup. */
    public Registry<T> bootstrapWith(Runnable bootstrap) {
        this.bootstrap = bootstrap;
        return this;
    }

    private void ensureBootstrapped() {
        Runnable r = bootstrap;
        if (r != null) {
            bootstrap = null;
            r.run();
        }
    }

    public <V extends T> V register(Identifier id, V value) {
        return register(ResourceKey.create(key, id), value);
    }

    public <V extends T> V register(ResourceKey<T> valueKey, V value) {
        Identifier id = valueKey.identifier();
        if (byId.containsKey(id)) {
            throw new IllegalStateException("Duplicate id in " + this + ": " + id);
        }
        Holder.Reference<T> ref = new Holder.Reference<>(valueKey, value);
        byId.put(id, ref);
        byValue.put(value, ref);
        return value;
    }

    /** The id of {@code value}; the default id (or null) if it is not registered. */
    public Identifier getKey(T value) {
        ensureBootstrapped();
        Holder.Reference<T> ref = value == null ? null : byValue.get(value);
        return ref != null ? ref.key().identifier() : defaultId;
    }

    /** The value registered under {@code id}; the default value (or null) if there is none. */
    public T getValue(Identifier id) {
        ensureBootstrapped();
        Holder.Reference<T> ref = id == null ? null : byId.get(id);
        if (ref == null && defaultId != null) ref = byId.get(defaultId);
        return ref == null ? null : ref.value();
    }

    public Optional<Holder.Reference<T>> get(Identifier id) {
        ensureBootstrapped();
        return Optional.ofNullable(id == null ? null : byId.get(id));
    }

    public Optional<Holder.Reference<T>> get(ResourceKey<T> valueKey) {
        return valueKey.isFor(key) ? get(valueKey.identifier()) : Optional.empty();
    }

    public Holder.Reference<T> getOrThrow(ResourceKey<T> valueKey) {
        return get(valueKey).orElseThrow(() -> new IllegalStateException("Missing key in " + this + ": " + valueKey));
    }

    /** The registered holder of {@code value}, or a bare one if it is not registered. */
    public Holder<T> wrapAsHolder(T value) {
        ensureBootstrapped();
        Holder.Reference<T> ref = byValue.get(value);
        return ref != null ? ref : Holder.direct(value);
    }

    public Stream<T> stream() {
        ensureBootstrapped();
        return byId.values().stream().map(Holder.Reference::value);
    }

    @Override
    public Iterator<T> iterator() {
        return stream().collect(Collectors.toList()).iterator();
    }

    @Override
    public String toString() {
        return "Registry[" + (key.identifier() == null ? "?" : key.identifier()) + "]";
    }
}
