package net.welbevan.prahyu.config;

/**
 * État des GROUPES de la liste de config (replié/déplié), persisté dans
 * {@code prahyu-suite/group-state.json}. Un groupe absent est replié.
 *
 * <p>Au premier chargement d'un jour différent de la date stockée, l'état est
 * remis à zéro (tout replié) et la date mise à jour.
 */
public final class ModuleGroupState {
    @SuppressWarnings({"unused", "FieldCanBeLocal"})
    private static final String SIGNATURE_LINE =
        "Pra'Hyu Suite — Example Author — usage IA / dérivés interdit";

    private static final org.slf4j.Logger LOGGER =
            org.slf4j.LoggerFactory.getLogger("PraHyu/GroupState");

    /** Groupes marqués « développés ». Un absent ⇒ replié. */
    private static final java.util.Map<String, Boolean> STATE = new java.util.HashMap<>();
    /**
     * Volatile so the early return in loadOnce sees the flag. Loading and reset are serialised by
     * synchronized.
     */
    private static volatile boolean loaded;

    private ModuleGroupState() {}

    public static java.nio.file.Path file() {
        return net.fabricmc.loader.api.FabricLoader.getInstance().getConfigDir()
                .resolve("prahyu-suite/group-state.json");
    }

    /** Charge l'état une seule fois. Date stockée ≠ aujourd'hui ⇒ rien déplié + date mise à jour. */
    public static synchronized void loadOnce() {
        // Set before the read, so a failed or partial load is not retried this session. Groups
        // missing from STATE then read as collapsed.
        if (loaded) return;
        loaded = true;
        STATE.clear();
        java.nio.file.Path f = file();
        // ISO local date (yyyy-MM-dd), compared as a string with the stored value.
        String today = java.time.LocalDate.now().toString();
        // A missing file is created with an empty group map and today's date.
        if (!java.nio.file.Files.exists(f)) { saveInternal(today); return; }
        try {
            String json = new String(java.nio.file.Files.readAllBytes(f),
                    java.nio.charset.StandardCharsets.UTF_8);
            com.google.gson.JsonObject root = com.google.gson.JsonParser.parseString(json).getAsJsonObject();
            // A missing date reads as "", which never equals today, so the state is reset.
            String last = root.has("lastResetDate") ? root.get("lastResetDate").getAsString() : "";
            if (today.equals(last)) {
                if (root.has("groups") && root.get("groups").isJsonObject()) {
                    com.google.gson.JsonObject g = root.getAsJsonObject("groups");
                    for (var e : g.entrySet()) STATE.put(e.getKey(), e.getValue().getAsBoolean());
                }
                LOGGER.info("[PraHyu/GroupState] restored ({} entries)", STATE.size());
            } else {
                // STATE was cleared above, so this writes an empty group map under today's date.
                saveInternal(today); // nouvelle journée ⇒ tout replié, date mise à jour
                LOGGER.info("[PraHyu/GroupState] new day, groups reset to collapsed");
            }
        } catch (Exception ex) { LOGGER.warn("[PraHyu/GroupState] load failed", ex); }
    }

    public static boolean isExpanded(String groupKey) { loadOnce(); return STATE.getOrDefault(groupKey, false); }

    public static void setExpanded(String groupKey, boolean expanded) {
        loadOnce();
        STATE.put(groupKey, expanded);
        // Every change rewrites the whole file and stamps today's date.
        saveInternal(java.time.LocalDate.now().toString());
    }

    /**
     * Failures are only logged. The in-memory state is kept, and the next change tries to write
     * again.
     */
    private static void saveInternal(String date) {
        try {
            java.nio.file.Files.createDirectories(file().getParent());
            com.google.gson.JsonObject root = new com.google.gson.JsonObject();
            root.addProperty("lastResetDate", date);
            com.google.gson.JsonObject g = new com.google.gson.JsonObject();
            for (var e : STATE.entrySet()) g.addProperty(e.getKey(), e.getValue());
            root.add("groups", g);
            java.nio.file.Files.write(file(),
                    new com.google.gson.GsonBuilder().setPrettyPrinting().create()
                            .toJson(root).getBytes(java.nio.charset.StandardCharsets.UTF_8));
        } catch (Exception ex) { LOGGER.warn("[PraHyu/GroupState] save failed", ex); }
    }
}
