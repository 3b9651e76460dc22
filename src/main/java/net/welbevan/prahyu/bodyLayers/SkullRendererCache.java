/*
 * Caches 3D skull models keyed by texture in a concurrent map. clearCache empties the whole map at
 * once, so every skull is rebuilt on its next use.
 */
package net.welbevan.prahyu.bodyLayers;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Cache des modèles 3D de têtes, indexé par texture. Vidé quand une option change (résolution
 * voxel, activation) pour que chaque tête soit reconstruite.
 */
public final class SkullRendererCache {

    private static final Map<Object, Object> CACHE = new ConcurrentHashMap<>();

    private SkullRendererCache() {}

    public static void clearCache() {
        CACHE.clear();
    }
}
