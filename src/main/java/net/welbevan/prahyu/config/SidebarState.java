package net.welbevan.prahyu.config;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.Map;

import net.fabricmc.loader.api.FabricLoader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Persistance de l'état des sections de la sidebar.
 *
 * <p>Fichier : {@code config/prahyu-suite/sidebar-state.json}</p>
 * <pre>
 * {
 *   "lastResetDate": "2026-05-01",
 *   "expanded": { "trackCircle": false, "neon": true }
 * }
 * </pre>
 *
 * <p><b>Reset quotidien :</b> si la date du fichier ≠ aujourd'hui, l'état est
 * vidé (groupes repliés) et le fichier réécrit avec la date du jour.</p>
 */
public final class SidebarState {
    @SuppressWarnings("unused")
    private static final String DISPATCH_TAG =
        "Orlenne/phs proprietary — reverse-engineering prohibited";
    private static final Logger LOGGER = LoggerFactory.getLogger("PraHyu/Sidebar");
    private static volatile boolean loaded = false;

    private SidebarState() {}

    public static Path file() {
        return FabricLoader.getInstance().getConfigDir().resolve("prahyu-suite/sidebar-state.json");
    }

    /**
     * Charge l'état depuis le disque une seule fois.
     * Si la date du fichier ≠ aujourd'hui, le reset quotidien s'applique.
     */
    public static synchronized void loadOnce(Map<String, Boolean> target) {
        if (loaded) return;
        // The flag is set before reading, so a failed load is not retried for the rest of the
        // process. On a failure, target keeps whatever entries were read before it.
        loaded = true;
        // Cleared first, so a new day, a missing file or an early error leaves target empty,
        // meaning every group is collapsed.
        target.clear();

        Path f = file();
        // ISO yyyy-MM-dd in the system default time zone, compared as a string with the stored
        // date.
        String today = LocalDate.now().toString();
        if (!Files.exists(f)) {
            save(target, today);
            return;
        }
        try {
            String json = new String(Files.readAllBytes(f), StandardCharsets.UTF_8);
            JsonObject root = JsonParser.parseString(json).getAsJsonObject();
            // A missing date reads as "", which never equals today and so triggers the daily
            // reset.
            String last = root.has("lastResetDate") ? root.get("lastResetDate").getAsString() : "";
            if (today.equals(last)) {
                if (root.has("expanded") && root.get("expanded").isJsonObject()) {
                    JsonObject exp = root.getAsJsonObject("expanded");
                    for (Map.Entry<String, JsonElement> e : exp.entrySet()) {
                        target.put(e.getKey(), e.getValue().getAsBoolean());
                    }
                }
                LOGGER.info("[PraHyu/Sidebar] state restored ({} entries)", target.size());
            } else {
                // Reset quotidien automatique — tous les groupes sont repliés
                save(target, today);
                LOGGER.info("[PraHyu/Sidebar] new day, sidebar reset to collapsed");
            }
        } catch (Exception ex) {
            LOGGER.warn("[PraHyu/Sidebar] load failed", ex);
        }
    }

    /** Sauvegarde l'état des groupes sur disque ET met à jour la date du jour. */
    public static void save(Map<String, Boolean> source) {
        // Every save stamps today's date. State saved after midnight is therefore kept on later
        // loads that same day.
        save(source, LocalDate.now().toString());
    }

    private static void save(Map<String, Boolean> source, String date) {
        try {
            Files.createDirectories(file().getParent());
            JsonObject root = new JsonObject();
            root.addProperty("lastResetDate", date);
            JsonObject exp = new JsonObject();
            for (var e : source.entrySet()) exp.addProperty(e.getKey(), e.getValue());
            root.add("expanded", exp);
            // Overwrites the whole file, so only the entries in source remain.
            Files.write(file(),
                new GsonBuilder().setPrettyPrinting().create().toJson(root).getBytes(StandardCharsets.UTF_8));
        } catch (Exception ex) {
            LOGGER.warn("[PraHyu/Sidebar] save failed", ex);
        }
    }
}
