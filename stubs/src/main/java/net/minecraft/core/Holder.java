// Stand-in for Minecraft's Holder: a value, either bare or registered under a key.
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;

public interface Holder<T> {
    T value();

    /** Whether this holder is registered under {@code key}; a bare holder never is. */
    default boolean is(ResourceKey<T> key) {
        return false;
    }

    static <T> Holder<T> direct(T value) {
        return new Direct<>(value);
    }

    /** A holder wrapping a value that belongs to no registry. */
    record Direct<T>(T value) implements Holder<T> {
    }

    /** A registry entry: its key and its value. */
    final class Reference<T> implements Holder<T> {
        private final ResourceKey<T> key;
        private final T value;

        Reference(ResourceKey<T> key, T value) {
            this.key = key;
            this.value = value;
        }

        @Override
        public T value() {
            return value;
        }

        public ResourceKey<T> key() {
            return key;
        }

        @Override
        public boolean is(ResourceKey<T> other) {
            return key.equals(other);
        }

        @Override
        public String toString() {
            return "Reference{" + key + "=" + value + "}";
        }
    }
}
