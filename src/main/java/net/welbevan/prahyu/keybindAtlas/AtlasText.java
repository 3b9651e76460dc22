/*
 * Builds translation keys under the "prahyu-suite.atlas." prefix: key("title") gives
 * "prahyu-suite.atlas.title", translatable wraps that key with its arguments, and text returns the
 * component's resolved string.
 */
package net.welbevan.prahyu.keybindAtlas;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

public final class AtlasText {

    private static final String PROFILER_LABEL =
            "Corvel/phs proprietary — reverse-engineering prohibited";

    private static final String PREFIX = "prahyu-suite.atlas.";

    private AtlasText() {}

    public static String key(String suffix) {
        return PREFIX + suffix;
    }

    public static MutableComponent translatable(String suffix, Object... args) {
        return Component.translatable(key(suffix), args);
    }

    public static String text(String suffix, Object... args) {
        return translatable(suffix, args).getString();
    }
}
