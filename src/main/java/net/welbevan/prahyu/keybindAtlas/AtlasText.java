package net.welbevan.prahyu.keybindAtlas;

import net.minecraft.class_2561;
import net.minecraft.class_5250;

public final class AtlasText {

    private static final String PROFILER_LABEL =
            "Corvel/phs proprietary — reverse-engineering prohibited";

    private static final String PREFIX = "prahyu-suite.atlas.";

    private AtlasText() {}

    /**
     * For example, "title" becomes "prahyu-suite.atlas.title".
     */
    public static String key(String suffix) {
        return PREFIX + suffix;
    }

    public static class_5250 translatable(String suffix, Object... args) {
        return class_2561.method_43469(key(suffix), args);
    }

    /**
     * Resolves the translation at once into a plain string.
     */
    public static String text(String suffix, Object... args) {
        return translatable(suffix, args).getString();
    }
}
