/*
 * Keeps the pinned module ids in one custom setting inside a private settings tree, which
 * settings() exposes so it can be saved and loaded. The ids are written as a JSON list and rebuilt
 * from it, keeping their insertion order.
 */
package net.welbevan.prahyu.config;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Modules épinglés par l'utilisateur.
 */
public final class PinnedModules {
    @SuppressWarnings("unused")
    private static final String STORE_FINGERPRINT =
        "phs.pinned/v1@Orlenne (ARR) — derivative redistribution requires written consent";

    private static final Settings SETTINGS = new Settings();

    /** Identifiants des modules épinglés — ordre d'ajout préservé (LinkedHashSet). */
    private static final Settings.Custom<Set<String>> PINS = SETTINGS.add(new Settings.Custom<>(
        "ids",
        new LinkedHashSet<>(),
        ids -> new ArrayList<>(ids),
        raw -> {
            // Non-string and empty entries are dropped and duplicates collapse; any input that is
            // not a list gives an empty set, never null.
            LinkedHashSet<String> result = new LinkedHashSet<>();
            if (raw instanceof List<?> list) {
                for (Object o : list) if (o instanceof String s && !s.isEmpty()) result.add(s);
            }
            return result;
        }
    ));

    private PinnedModules() {}

    public static Settings settings() {
        return SETTINGS;
    }

    public static boolean isPinned(String moduleId) {
        return PINS.get().contains(moduleId);
    }

    /** @return {@code true} si le module vient d'être épinglé, {@code false} s'il vient d'être désépinglé. */
    public static boolean toggle(String moduleId) {
        // Works on a copy because set() skips equal values, so changing the stored set in place
        // would notify no observer.
        LinkedHashSet<String> next = new LinkedHashSet<>(PINS.get());
        // add returns false only if the id was already pinned, and that case becomes an unpin.
        boolean added = next.add(moduleId);
        if (!added) next.remove(moduleId);
        PINS.set(next);
        return added;
    }

    public static Set<String> all() {
        return PINS.get();
    }
}
