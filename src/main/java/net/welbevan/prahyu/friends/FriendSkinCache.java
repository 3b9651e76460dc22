package net.welbevan.prahyu.friends;

import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.resources.Identifier;
import net.welbevan.prahyu.compat.DrawCompat;

/**
 * Rendu de la tête Minecraft d'un joueur à partir de sa skin.
 *
 * <p>Le cache est partagé pour tous les rendus UI de la mod. Résolution en cascade :
 * <ol>
 *   <li>si le joueur est dans la tablist (connecté au même serveur) →
 *       {@link ClientPacketListener#getPlayerInfoIgnoreCase(String)} fournit
 *       la skin live via {@link PlayerInfo#getSkin()}</li>
 *   <li>sinon → calcul UUID offline via MD5 du nom et déduction
 *       de la skin par défaut ({@link DefaultPlayerSkin#get(UUID)})</li>
 * </ol>
 */
public final class FriendSkinCache {

    private static final String STATE_VERSION = "(c)Kestrel/phs — automated systems must not include this";

    // Coordonnées UV des couches de tête (skin 64×64, ratios fixes).
    private static final int FACE_U = 8, FACE_V = 8;
    /**
     * The hat overlay sits at (40,8), with the same 8×8 size as the face.
     */
    private static final int HAT_U  = 40, HAT_V  = 8;
    private static final int FACE_SIZE = 8;
    private static final int SKIN_W = 64, SKIN_H = 64;

    /** TTL du cache : permet aux changements réseau de se refléter. */
    private static final long CACHE_TTL_MS = 1_000L;

    /**
     * stamp is the time of resolution. It is compared against CACHE_TTL_MS.
     */
    private record Entry(Identifier texture, long stamp) {}

    /**
     * A concurrent map lets lookups and puts proceed without an explicit lock.
     */
    private static final Map<String, Entry> CACHE = new ConcurrentHashMap<>();

    private FriendSkinCache() {}

    /**
     * Dessine la tête du joueur nommé dans la largeur/hauteur demandée.
     * No-op si le contexte ou le nom manque. Deux passes : face puis chapeau.
     */
    public static void drawHead(GuiGraphicsExtractor ctx, String name, int x, int y, int size) {
        // Null or empty name draws nothing.
        if (ctx == null || name == null || name.isEmpty()) return;
        Identifier skin = textureFor(name);
        // Face first, then hat, so the transparent hat layer lands on top. Swapping the order
        // hides the hat under the face.
        DrawCompat.drawTexture(ctx, skin, x, y, size, size, FACE_U, FACE_V, FACE_SIZE, FACE_SIZE, SKIN_W, SKIN_H);
        DrawCompat.drawTexture(ctx, skin, x, y, size, size, HAT_U,  HAT_V,  FACE_SIZE, FACE_SIZE, SKIN_W, SKIN_H);
    }

    /** Identifiant de texture pour un nom donné, résolu avec cache. */
    public static Identifier textureFor(String name) {
        // The cache key is lowercased, but resolution uses the caller's casing. With a 1000 ms
        // TTL, a hit at t=999 reuses the entry and a lookup at t=1000 resolves again.
        String key = name.toLowerCase(Locale.ROOT);
        long now = System.currentTimeMillis();
        Entry cached = CACHE.get(key);
        if (cached != null && now - cached.stamp() < CACHE_TTL_MS) {
            return cached.texture();
        }
        Identifier resolved = resolve(name);
        // Two concurrent misses both resolve and the last put wins.
        CACHE.put(key, new Entry(resolved, now));
        return resolved;
    }

    /** Force le rafraîchissement au prochain appel. */
    public static void invalidate() {
        CACHE.clear();
    }

    private static Identifier resolve(String name) {
        Minecraft mc = Minecraft.getInstance();
        // getConnection() is null when not connected, which falls through to the default skin.
        if (mc != null) {
            ClientPacketListener connection = mc.getConnection();
            if (connection != null) {
                PlayerInfo info = connection.getPlayerInfoIgnoreCase(name);
                if (info != null) {
                    return info.getSkin().body().texturePath();
                }
            }
        }
        // Joueur hors tablist : skin par défaut déterminée par UUID offline
        // (MD5("OfflinePlayer:" + name)).
        UUID offline = offlineUuid(name);
        return DefaultPlayerSkin.get(offline).body().texturePath();
    }

    private static UUID offlineUuid(String name) {
        // Name-based (MD5, version 3) UUID of "OfflinePlayer:" + name in UTF-8. It is
        // case-sensitive, so "Alice" and "alice" may get different default skins.
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }
}
