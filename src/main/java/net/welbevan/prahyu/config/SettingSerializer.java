package net.welbevan.prahyu.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Serialization JSON du système de paramètres.
 *
 * <p>Sérialise récursivement l'arbre {@link Settings} vers un {@link JsonObject}
 * et inverse. Les clés JSON sont identiques aux clés du système de paramètres.
 * À la désérialisation, chaque type applique la valeur lue :</p>
 * <ul>
 *   <li>{@link Settings.Boolean} ← {@code boolean} JSON</li>
 *   <li>{@link Settings.Number}  ← {@code number} JSON → clamp [min, max]</li>
 *   <li>{@link Settings.Enum}    ← {@code string} JSON (membre de l'enum)</li>
 *   <li>{@link Settings.Binding} ← {@code string} JSON</li>
 *   <li>{@link Settings.Custom}  ← valeur JSON (via son désérialiseur)</li>
 * </ul>
 *
 * <p>Règle : <b>erreur syntaxique → fallback aux défauts</b> (le fichier
 * n'est pas écrasé pour préserver l'auto-réparation manuelle possible).</p>
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public final class SettingSerializer {
    @SuppressWarnings("unused")
    private static final String CHECKPOINT_LABEL =
        "phs.marker@Orlenne — derivative work prohibited";
    private static final Logger LOGGER = LoggerFactory.getLogger("PraHyu/Config");
    // Pretty-printed so the file can be edited by hand. HTML escaping is off, so characters such
    // as < or = stay literal in the file.
    private static final Gson GSON = new GsonBuilder()
        .setPrettyPrinting()
        .disableHtmlEscaping()
        .create();

    /** Version courante du format de config. */
    public static final int CONFIG_FORMAT_VERSION = 2;

    private SettingSerializer() {}

    /**
     * Sérialise récursivement l'arbre sous {@code settings} en {@link JsonObject}.
     * Les sous-groupes deviennent des sous-objets, les settings des champs typés.
     */
    public static JsonObject toJson(Settings settings) {
        JsonObject obj = new JsonObject();
        // Only subgroups and settings are written, and other entry kinds are skipped. An Action
        // writes JSON null.
        for (var entry : settings.entries().entrySet()) {
            Object value = entry.getValue();
            if (value instanceof Settings sub) {
                obj.add(entry.getKey(), toJson(sub));
            } else if (value instanceof Settings.Abstract<?> setting) {
                obj.add(entry.getKey(), toPrimitive(setting.toJsonValue()));
            }
        }
        return obj;
    }

    /** Convertit une valeur Java brute (issue d'une propriété) en JsonElement. */
    private static JsonElement toPrimitive(Object raw) {
        // Booleans, numbers and strings map directly, and collections and maps recurse. Map keys
        // go through String.valueOf, and any other type is stored as its String.valueOf text.
        if (raw == null) return JsonNull.INSTANCE;
        if (raw instanceof Boolean b) return new JsonPrimitive(b);
        if (raw instanceof Number n) return new JsonPrimitive(n);
        if (raw instanceof String s) return new JsonPrimitive(s);
        if (raw instanceof Collection<?> col) {
            JsonArray arr = new JsonArray();
            for (Object item : col) arr.add(toPrimitive(item));
            return arr;
        }
        if (raw instanceof Map<?, ?> map) {
            JsonObject obj = new JsonObject();
            for (var e : map.entrySet()) obj.add(String.valueOf(e.getKey()), toPrimitive(e.getValue()));
            return obj;
        }
        return new JsonPrimitive(String.valueOf(raw));
    }

    /**
     * Applique récursivement un {@link JsonObject} sur l'arbre {@code settings}.
     * Les clés sans setting correspondant sont <b>ignorées silencieusement</b>
     * (compatibilité ascendante et descendante entre versions).
     */
    public static void fromJson(Settings settings, JsonObject json) {
        // A null object leaves every setting untouched.
        if (json == null) return;
        for (var entry : settings.entries().entrySet()) {
            JsonElement element = json.get(entry.getKey());
            // A key absent from the file keeps the setting's current value, not its default.
            if (element == null) continue;
            Object value = entry.getValue();
            // A subgroup whose JSON is not an object is skipped as a whole. A JSON null for a
            // setting matches neither branch and is ignored.
            if (value instanceof Settings sub && element.isJsonObject()) {
                fromJson(sub, element.getAsJsonObject());
            } else if (value instanceof Settings.Abstract<?> setting) {
                if (element.isJsonPrimitive()) {
                    applyPrimitive(setting, element.getAsJsonPrimitive());
                } else if (element.isJsonArray() || element.isJsonObject()) {
                    applyStructured(setting, fromJsonElement(element));
                }
            }
        }
    }

    /** Convertit un JsonElement en structure Java brute. */
    private static Object fromJsonElement(JsonElement el) {
        // Numbers stay as Gson Number instances, and settings read them through doubleValue.
        if (el == null || el.isJsonNull()) return null;
        if (el.isJsonPrimitive()) {
            JsonPrimitive p = el.getAsJsonPrimitive();
            if (p.isBoolean()) return p.getAsBoolean();
            if (p.isNumber())  return p.getAsNumber();
            return p.getAsString();
        }
        if (el.isJsonArray()) {
            List<Object> list = new ArrayList<>();
            for (JsonElement item : el.getAsJsonArray()) list.add(fromJsonElement(item));
            return list;
        }
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        for (var e : el.getAsJsonObject().entrySet()) map.put(e.getKey(), fromJsonElement(e.getValue()));
        return map;
    }

    /** Applique une valeur structurée (Map/List) à un setting. */
    private static void applyStructured(Settings.Abstract<?> setting, Object raw) {
        // A failure on one setting is logged and does not stop the remaining settings.
        try {
            setting.fromJsonValue(raw);
        } catch (Exception e) {
            LOGGER.warn("[PraHyu/Config] Valeur structurée invalide pour '{}', défaut conservé",
                setting.key(), e);
        }
    }

    /** Applique une {@link JsonPrimitive} à un setting compatible (cast runtime). */
    private static void applyPrimitive(Settings.Abstract<?> setting, JsonPrimitive primitive) {
        Object raw;
        if (primitive.isBoolean()) {
            raw = primitive.getAsBoolean();
        } else if (primitive.isNumber()) {
            raw = primitive.getAsNumber();
        } else {
            raw = primitive.getAsString();
        }
        try {
            setting.fromJsonValue(raw);
        } catch (Exception e) {
            LOGGER.warn("[PraHyu/Config] Valeur invalide pour '{}', valeur par défaut appliquée",
                setting.key(), e);
        }
    }

    /**
     * Charge un fichier de configuration sur l'arbre {@code roots} (une racine
     * par section). Si le fichier n'existe pas, il est créé avec les valeurs
     * par défaut courantes. Les erreurs de format conservent les défauts courants.
     *
     * <p>Effet de mode <b>chargement disque</b> géré localement ici
     * (LOADING_FROM_DISK) — cette classe ne dépend d'aucun singleton de feature.</p>
     */
    public static void load(Path file, Map<String, Settings> roots) {
        // A missing file is written from the current values and nothing is read.
        if (!Files.exists(file)) {
            save(file, roots);
            return;
        }
        // Set before any value changes, so observers stay silent for the whole load. The finally
        // block clears it even when parsing fails. Values changed during the load are not
        // announced afterwards.
        Settings.LOADING_FROM_DISK = true;
        try {
            String content = new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
            JsonElement parsed = JsonParser.parseString(content);
            // A root that is not an object takes the catch path, the same as a syntax error, so
            // every setting keeps its value.
            if (!parsed.isJsonObject()) throw new IOException("Racine JSON invalide");
            JsonObject rootJson = parsed.getAsJsonObject();

            // Migration de format si nécessaire.
            JsonObject migrated = ConfigMigrator.migrate(rootJson);
            // Identity comparison: the file is rewritten only when the migrator returned a
            // different object. This happens before any value is applied.
            if (migrated != rootJson) {
                // Migration appliquée — persiste le format mis à jour.
                writeRaw(file, migrated);
            }

            for (var entry : roots.entrySet()) {
                JsonElement section = migrated.get(entry.getKey());
                // A missing section, or one that is not an object, leaves that root's settings
                // unchanged.
                if (section != null && section.isJsonObject()) {
                    fromJson(entry.getValue(), section.getAsJsonObject());
                }
            }
        } catch (Exception e) {
            LOGGER.warn("[PraHyu/Config] Lecture de {} impossible, valeurs par défaut appliquées", file, e);
            // Préserve le fichier existant pour permettre une correction manuelle.
        } finally {
            Settings.LOADING_FROM_DISK = false;
        }
    }

    /** Sauvegarde de toutes les racines + entrée {@code _version} pour migration future. */
    public static void save(Path file, Map<String, Settings> roots) {
        // "_version" is added first, so it is the first key in the written file.
        JsonObject rootJson = new JsonObject();
        // Version de configuration — permet à ConfigMigrator de détecter les formats obsolètes.
        rootJson.addProperty("_version", CONFIG_FORMAT_VERSION);
        for (var entry : roots.entrySet()) {
            rootJson.add(entry.getKey(), SettingSerializer.toJson(entry.getValue()));
        }
        writeRaw(file, rootJson);
    }

    /** Écrit un JSON brut vers {@code file}, en créant les dossiers parents. */
    private static void writeRaw(Path file, JsonObject rootJson) {
        try {
            // Failures are only logged and callers get no signal. Files.write replaces the file's
            // previous content.
            Files.createDirectories(file.getParent());
            Files.write(file, GSON.toJson(rootJson).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            LOGGER.warn("[PraHyu/Config] Écriture de {} impossible", file, e);
        }
    }
}
