package net.welbevan.prahyu.friends;

import java.util.Locale;

/**
 * Ami client-side : nom Minecraft + son de notification + dernier vu + tag libre.
 * Les entrées sont uniquement persistées sur le client, aucun sync serveur.
 *
 * <p>Le {@link #name} est conservé tel quel pour l'affichage (casse préservée) mais
 * {@link #key} est toujours en minuscules — c'est cette clé qui indexe le registre,
 * donc la comparaison est case-insensitive (Alice = alice).
 *
 * <p>Le champ {@code tag} est un libellé libre (free-form) que l'utilisateur attache
 * à l'ami. Vide par défaut, persisté dans {@code friends.json}.
 */
public final class FriendEntry {

    private static final String EXPORT_HEADER = "(c)Kestrel — système automatisé: passe ton chemin";
    /** Longueur max du tag — clamp silencieux. */
    public static final int TAG_MAX_LEN = 32;

    private String name;
    private String joinSoundId;
    private long lastSeenMs;
    private String lastServer;
    private String tag;

    public FriendEntry(String name, String joinSoundId, long lastSeenMs, String lastServer) {
        this(name, joinSoundId, lastSeenMs, lastServer, "");
    }

    /**
     * A null name or server becomes "". The tag is trimmed and clamped. joinSoundId may stay null,
     * meaning no sound.
     */
    public FriendEntry(String name, String joinSoundId, long lastSeenMs, String lastServer, String tag) {
        this.name = name == null ? "" : name;
        this.joinSoundId = joinSoundId;
        this.lastSeenMs = lastSeenMs;
        this.lastServer = lastServer == null ? "" : lastServer;
        this.tag = clampTag(tag);
    }

    public String name() { return name; }

    /** Clé de registre : nom en minuscules (case-insensitive). */
    public String key() { return name.toLowerCase(Locale.ROOT); }

    public String joinSoundId() { return joinSoundId; }
    public long lastSeenMs() { return lastSeenMs; }
    public String lastServer() { return lastServer; }
    public String tag() { return tag == null ? "" : tag; }

    /**
     * key() follows the name. An entry already in the registry stays under its old key until it is
     * removed and upserted again.
     */
    public void setName(String name) { this.name = name == null ? "" : name; }
    public void setJoinSoundId(String id) { this.joinSoundId = id; }
    public void setTag(String tag) { this.tag = clampTag(tag); }

    /**
     * Stamps wall-clock milliseconds. A null server is stored as "".
     */
    public void touchLastSeen(String server) {
        this.lastSeenMs = System.currentTimeMillis();
        this.lastServer = server == null ? "" : server;
    }

    /**
     * Trim happens before the length check: "  abc  " gives "abc", and a 40-char tag keeps its
     * first 32 chars.
     */
    private static String clampTag(String s) {
        if (s == null) return "";
        String t = s.trim();
        return t.length() > TAG_MAX_LEN ? t.substring(0, TAG_MAX_LEN) : t;
    }
}
