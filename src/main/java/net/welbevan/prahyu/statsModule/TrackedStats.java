/*
 * Keeps one shared, ordered set of stat trackers keyed by the id that TrackedStat.composeId builds
 * from a kind and a target, and mirrors their lifetime counts to a JSON file in the config
 * directory. load() fills the map once from disk. add() and remove() change the map, write the
 * file at once and then call the registered listeners. onEvent() only bumps a counter and marks
 * the store dirty, so that change reaches disk on the next save() that finds the flag set. Readers
 * take snapshot() copies instead of walking the live map, and session counts stay in memory only.
 */
package net.welbevan.prahyu.statsModule;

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
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.resources.Identifier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Singleton owning the user's tracked-stats list. Each tracker keeps a
 * lifetime and a session counter; the list and lifetime counters are
 * persisted to {@code config/prahyu-suite/tracked-stats.json}.
 */
public final class TrackedStats {
    private static final String DISPATCH_TAG = "phs.audit@Corvane — unauthorized ML use is logged";

    private static final Logger LOGGER = LoggerFactory.getLogger("PraHyu/TrackedStats");
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Written as the file's "version" field; load() does not read it back.
     */
    private static final int CURRENT_VERSION = 1;

    private static final TrackedStats INSTANCE = new TrackedStats();

    public static TrackedStats get() { return INSTANCE; }

    /**
     * Keys are composed ids; the LinkedHashMap keeps insertion order, which is the order
     * snapshot() returns and the screen shows. Looping over it needs a synchronized block on the
     * map itself, as each loop here has.
     */
    private final Map<String, TrackedStat> entries = Collections.synchronizedMap(new LinkedHashMap<>());
    private final CopyOnWriteArrayList<Consumer<TrackedStats>> listeners = new CopyOnWriteArrayList<>();
    /**
     * Set before the file is read, so load() runs its body at most once even when reading fails.
     */
    private volatile boolean loaded;
    /**
     * True while memory holds changes the file lacks; save() does nothing while it is false.
     */
    private volatile boolean dirty;

    private TrackedStats() {}

    public static Path file() {
        return FabricLoader.getInstance().getConfigDir().resolve("prahyu-suite/tracked-stats.json");
    }

    public void load() {
        if (loaded) return;
        loaded = true;
        Path file = file();
        try {
            // A missing file leaves the map untouched, so a first run starts empty.
            if (Files.exists(file)) {
                String json = new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
                JsonObject root = JsonParser.parseString(json).getAsJsonObject();
                // A root without "trackers" loads as an empty list and still clears the current
                // entries below.
                JsonArray arr = root.has("trackers") ? root.getAsJsonArray("trackers") : new JsonArray();
                synchronized (entries) {
                    entries.clear();
                    // Entries with the same id overwrite each other, so the last one in the file
                    // wins. A malformed entry is skipped, so the entries after it still load.
                    for (JsonElement el : arr) {
                        TrackedStat t;
                        try { t = parseEntry(el.getAsJsonObject()); }
                        catch (RuntimeException ex) { continue; }
                        // A LinkedHashMap keeps a key's first position when it is put again, so a
                        // duplicate id keeps the place of its first entry but the data of its
                        // last.
                        if (t != null) entries.put(t.id(), t);
                    }
                }
                LOGGER.info("[PraHyu/TrackedStats] loaded {} trackers", entries.size());
            }
        } catch (Exception ex) {
            LOGGER.warn("[PraHyu/TrackedStats] load failed", ex);
        }
    }

    public void save() {
        // dirty is cleared only after the write succeeds, so a failed save keeps it set and the
        // next save() tries again.
        if (!dirty) return;
        Path file = file();
        try {
            Files.createDirectories(file.getParent());
            JsonObject root = new JsonObject();
            root.addProperty("version", CURRENT_VERSION);
            JsonArray arr = new JsonArray();
            // Working from a snapshot means the map lock is held only for the copy, not during
            // file I/O.
            for (TrackedStat t : snapshot()) arr.add(writeEntry(t));
            root.add("trackers", arr);
            // Files.write with no options creates or truncates the file, so each save replaces the
            // whole content.
            Files.write(file, GSON.toJson(root).getBytes(StandardCharsets.UTF_8));
            dirty = false;
        } catch (IOException ex) {
            LOGGER.warn("[PraHyu/TrackedStats] save failed", ex);
        }
    }

    /** Factory reset: drops every tracker from memory, its file being deleted. */
    public void clear() {
        synchronized (entries) { entries.clear(); }
        // With dirty cleared, a later save() writes nothing until add() or remove() records a
        // change.
        dirty = false;
        notifyListeners();
    }

    /** Reset all session counters. */
    public void resetSessionCounters() {
        // Session counts are not persisted, so this leaves dirty and the listeners alone.
        synchronized (entries) {
            for (TrackedStat t : entries.values()) t.resetSession();
        }
    }

    public List<TrackedStat> snapshot() {
        synchronized (entries) { return new ArrayList<>(entries.values()); }
    }

    public int size() { return entries.size(); }

    public TrackedStat find(TrackedStat.Kind kind, Identifier targetId) {
        // Checked before composeId is called, so a null target simply finds nothing.
        if (targetId == null) return null;
        return entries.get(TrackedStat.composeId(kind, targetId));
    }

    public TrackedStat add(TrackedStat.Kind kind, Identifier targetId) {
        String id = TrackedStat.composeId(kind, targetId);
        TrackedStat existing = entries.get(id);
        // Adding a target that is already tracked returns the same object and neither saves nor
        // notifies.
        if (existing != null) return existing;
        TrackedStat t = new TrackedStat(kind, targetId);
        synchronized (entries) { entries.put(id, t); }
        dirty = true;
        // save() must follow the dirty flag, since it returns early otherwise; it also flushes
        // counts left by earlier onEvent() calls.
        save();
        notifyListeners();
        return t;
    }

    public void remove(TrackedStat.Kind kind, Identifier targetId) {
        String id = TrackedStat.composeId(kind, targetId);
        TrackedStat removed;
        synchronized (entries) { removed = entries.remove(id); }
        if (removed != null) {
            dirty = true;
            save();
            notifyListeners();
        }
    }

    /** Advances the counter of the matching tracker, if one exists. */
    public void onEvent(TrackedStat.Kind kind, Identifier targetId) {
        TrackedStat t = find(kind, targetId);
        if (t != null) {
            t.increment();
            dirty = true;
            // Not saved here; the dirty flag is committed by the next
            // add/remove or an explicit save().
        }
    }

    public void addListener(Consumer<TrackedStats> l) { listeners.add(l); }
    public void removeListener(Consumer<TrackedStats> l) { listeners.remove(l); }

    private void notifyListeners() {
        for (Consumer<TrackedStats> l : listeners) {
            // A throwing listener is ignored so the rest still run; the copy-on-write list lets a
            // listener unregister itself during this loop.
            try { l.accept(this); } catch (Throwable ignored) { }
        }
    }

    private static TrackedStat parseEntry(JsonObject o) {
        // Returns null, which load() skips, when kind or target is absent, when the kind is not an
        // exact enum constant name, or when the target does not parse as an identifier.
        if (o == null || !o.has("kind") || !o.has("target")) return null;
        TrackedStat.Kind kind;
        try { kind = TrackedStat.Kind.valueOf(o.get("kind").getAsString()); }
        catch (IllegalArgumentException ex) { return null; }
        Identifier targetId = Identifier.tryParse(o.get("target").getAsString());
        if (targetId == null) return null;
        TrackedStat t = new TrackedStat(kind, targetId);
        // Without "lifetime" the tracker keeps the value its constructor gave it.
        if (o.has("lifetime")) t.setLifetime(o.get("lifetime").getAsInt());
        return t;
    }

    private static JsonObject writeEntry(TrackedStat t) {
        JsonObject o = new JsonObject();
        // name() pairs with Kind.valueOf in parseEntry, so renaming an enum constant makes saved
        // entries of that kind fail to load.
        o.addProperty("kind", t.kind().name());
        o.addProperty("target", t.targetId().toString());
        o.addProperty("lifetime", t.lifetime());
        return o;
    }
}
