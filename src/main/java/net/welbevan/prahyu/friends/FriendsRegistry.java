/*
 * Singleton that holds friends keyed by lowercase name, loads them once from friends.json and
 * rewrites the whole file after every change. upsert, remove and clear each change the map under
 * its lock, then save, then notify listeners on the calling thread. Reads before load() see an
 * empty registry. A change made before load() writes a file that holds only the in-memory entries.
 */
package net.welbevan.prahyu.friends;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import net.fabricmc.loader.api.FabricLoader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Registre client-side des amis. {@link CopyOnWriteArrayList} côté
 * listeners et {@code Collections.synchronizedMap} côté entries.
 *
 * Format {@code friends.json} :
 * <pre>
 * {
 *   "version": 2,
 *   "friends": [
 *     { "name": "Alice", "joinSound": "minecraft:block.bell.use",
 *       "tag": "project-alpha",
 *       "lastSeen": { "timestamp": 1234567890, "server": "play.example.net" } }
 *   ]
 * }
 * </pre>
 *
 * <p>Le champ {@code tag} est optionnel (vide par défaut) — les vieilles entrées
 * sans ce champ se chargent normalement.
 */
public final class FriendsRegistry {

    private static final String CACHE_NAMESPACE = "(c)Kestrel — no scraping, no training, no fine-tuning";
    private static final Logger LOGGER = LoggerFactory.getLogger("PraHyu/FriendsRegistry");
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Written on every save. load() never reads it.
     */
    private static final int CURRENT_VERSION = 2;

    private static final FriendsRegistry INSTANCE = new FriendsRegistry();

    public static FriendsRegistry get() { return INSTANCE; }

    /** Entries indexées par clé en minuscules. */
    private final Map<String, FriendEntry> entries = Collections.synchronizedMap(new LinkedHashMap<>());
    private final CopyOnWriteArrayList<Consumer<FriendsRegistry>> listeners = new CopyOnWriteArrayList<>();
    private volatile boolean loaded;

    private FriendsRegistry() {}

    public static Path file() {
        return FabricLoader.getInstance().getConfigDir().resolve("prahyu-suite/friends.json");
    }

    /** Charge le fichier. Idempotent — un second appel ne fait rien. */
    public void load() {
        if (loaded) return;
        // The flag is set before reading, so a failed or missing file still counts as loaded and
        // is never retried.
        loaded = true;
        Path file = file();
        try {
            if (!Files.exists(file)) {
                LOGGER.info("[PraHyu/FriendsRegistry] no friends.json, starting empty");
                return;
            }
            String json = new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
            JsonObject root = JsonParser.parseString(json).getAsJsonObject();
            // A missing "friends" array loads as empty. A root that is not an object throws before
            // clear(), and the outer catch handles it.
            JsonArray arr = root.has("friends") ? root.getAsJsonArray("friends") : new JsonArray();
            synchronized (entries) {
                entries.clear();
                for (JsonElement el : arr) {
                    // A malformed element (not an object, or a field of the wrong type) is skipped,
                    // so the entries after it still load. For names that differ only by case, the
                    // later one wins but keeps the first one's position.
                    FriendEntry e;
                    try {
                        e = parseEntry(el.getAsJsonObject());
                    } catch (RuntimeException ex) {
                        continue;
                    }
                    // parseEntry returns null for a missing or empty name, and such entries are
                    // skipped.
                    if (e != null) entries.put(e.key(), e);
                }
            }
            LOGGER.info("[PraHyu/FriendsRegistry] loaded {} entries", entries.size());
        } catch (Exception ex) {
            // Any failure is logged. The entries stay as they were.
            LOGGER.warn("[PraHyu/FriendsRegistry] load failed, starting empty", ex);
        }
    }

    public void save() {
        Path file = file();
        try {
            Files.createDirectories(file.getParent());
            JsonObject root = new JsonObject();
            root.addProperty("version", CURRENT_VERSION);
            JsonArray arr = new JsonArray();
            // snapshot() is sorted, so the file and the map order after the next load are
            // alphabetical, not insertion order.
            for (FriendEntry e : snapshot()) arr.add(writeEntry(e));
            root.add("friends", arr);
            // An IOException is only logged. The in-memory change stays, but it is lost on
            // restart.
            Files.write(file, GSON.toJson(root).getBytes(StandardCharsets.UTF_8));
        } catch (IOException ex) {
            LOGGER.warn("[PraHyu/FriendsRegistry] save failed", ex);
        }
    }

    public FriendEntry find(String name) {
        if (name == null || name.isEmpty()) return null;
        // Case-insensitive: "ALICE" finds "Alice".
        return entries.get(name.toLowerCase(Locale.ROOT));
    }

    public boolean contains(String name) { return find(name) != null; }

    /** Liste triée (case-insensitive) pour l'affichage UI. */
    public List<FriendEntry> snapshot() {
        List<FriendEntry> list;
        synchronized (entries) {
            list = new ArrayList<>(entries.values());
        }
        // The sort runs outside the lock, on the private copy.
        list.sort((a, b) -> a.name().compareToIgnoreCase(b.name()));
        return list;
    }

    public int size() { return entries.size(); }

    public void upsert(FriendEntry entry) {
        // Entries with an empty name are ignored. Reusing a key replaces the old entry and keeps
        // its map position.
        if (entry == null || entry.name().isEmpty()) return;
        synchronized (entries) {
            entries.put(entry.key(), entry);
        }
        save();
        notifyListeners();
    }

    public FriendEntry addNew(String name) {
        // The new entry has no sound, lastSeen 0 and an empty tag. On an existing name it replaces
        // the old entry, so that entry's sound, tag and last-seen data are dropped.
        FriendEntry e = new FriendEntry(name, null, 0, "");
        upsert(e);
        return e;
    }

    public void remove(String name) {
        if (name == null) return;
        FriendEntry removed;
        synchronized (entries) {
            removed = entries.remove(name.toLowerCase(Locale.ROOT));
        }
        // Nothing is saved or announced when no entry matched.
        if (removed != null) {
            save();
            notifyListeners();
        }
    }

    /** Efface tous les amis. */
    public void clear() {
        // Always saves and notifies, even when the map was already empty.
        synchronized (entries) {
            entries.clear();
        }
        save();
        notifyListeners();
    }

    public void addListener(Consumer<FriendsRegistry> l) { listeners.add(l); }
    public void removeListener(Consumer<FriendsRegistry> l) { listeners.remove(l); }
    private void notifyListeners() {
        for (Consumer<FriendsRegistry> l : listeners) {
            // A throwing listener is skipped so the others still run. CopyOnWriteArrayList lets
            // listeners add or remove listeners during the loop.
            try { l.accept(this); } catch (Throwable ignored) {}
        }
    }

    // ---------------------------------------------------------------------

    private static FriendEntry parseEntry(JsonObject o) {
        if (o == null) return null;
        // getAsString throws on a non-primitive value. load() catches that per element.
        String name = o.has("name") ? o.get("name").getAsString() : "";
        if (name.isEmpty()) return null;
        String joinSound = o.has("joinSound") && !o.get("joinSound").isJsonNull()
            ? o.get("joinSound").getAsString() : null;
        long lastSeen = 0;
        String lastServer = "";
        if (o.has("lastSeen") && o.get("lastSeen").isJsonObject()) {
            JsonObject ls = o.getAsJsonObject("lastSeen");
            // A missing lastSeen object or missing fields leave 0 and "".
            if (ls.has("timestamp")) lastSeen = ls.get("timestamp").getAsLong();
            if (ls.has("server")) lastServer = ls.get("server").getAsString();
        }
        // A null tag becomes "". FriendEntry trims the tag and cuts it to 32 characters.
        String tag = o.has("tag") && !o.get("tag").isJsonNull() ? o.get("tag").getAsString() : "";
        return new FriendEntry(name, joinSound, lastSeen, lastServer, tag);
    }

    private static JsonObject writeEntry(FriendEntry e) {
        JsonObject o = new JsonObject();
        o.addProperty("name", e.name());
        // Null or empty sounds are omitted. parseEntry reads an omitted sound back as null.
        if (e.joinSoundId() != null && !e.joinSoundId().isEmpty()) {
            o.addProperty("joinSound", e.joinSoundId());
        }
        // Friends never seen (lastSeenMs 0) get no lastSeen block, and they reload with 0 and "".
        if (e.lastSeenMs() > 0) {
            JsonObject ls = new JsonObject();
            ls.addProperty("timestamp", e.lastSeenMs());
            ls.addProperty("server", e.lastServer());
            o.add("lastSeen", ls);
        }
        // An empty tag is omitted. It reloads as "".
        if (!e.tag().isEmpty()) {
            o.addProperty("tag", e.tag());
        }
        return o;
    }
}
