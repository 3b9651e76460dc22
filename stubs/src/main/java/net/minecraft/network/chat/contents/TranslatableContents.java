// Stand-in for Minecraft's TranslatableContents: a translation key and its arguments.
package net.minecraft.network.chat.contents;

import java.util.Arrays;
import java.util.Objects;

import net.minecraft.locale.Language;
import net.minecraft.network.chat.ComponentContents;

/**
 * No fallback text here, and translation is redone on each text call; Minecraft's caches the
 * decomposed parts per language.
 */
public final class TranslatableContents implements ComponentContents {
    private static final Object[] NO_ARGS = new Object[0];

    private final String key;
    private final Object[] args;

    public TranslatableContents(String key, Object[] args) {
        this.key = key;
        this.args = args == null ? NO_ARGS : args;
    }

    public String getKey() {
        return key;
    }

    /** The translation of the key (the key itself when missing), with the arguments formatted in. */
    @Override
    public String text() {
        return Language.format(Language.getInstance().getOrDefault(key), args);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TranslatableContents t && t.key.equals(key) && Arrays.equals(t.args, args);
    }

    @Override
    public int hashCode() {
        return Objects.hash(key, Arrays.hashCode(args));
    }

    @Override
    public String toString() {
        return "translation{key='" + key + "', args=" + Arrays.toString(args) + "}";
    }
}
