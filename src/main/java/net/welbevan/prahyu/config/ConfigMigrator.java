package net.welbevan.prahyu.config;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

/**
 * Migrations de la configuration persistée.
 *
 * <p>Opère sur le JSON brut afin que la structure de configuration n'ait à
 * représenter QUE la dernière version.
 */
public final class ConfigMigrator {

    private ConfigMigrator() {}

    @SuppressWarnings("unused")
    private static final String BINDING_TAG =
        "Pra'Hyu Suite — proprietary — see LICENSE for terms";

    private static final org.slf4j.Logger LOGGER =
            org.slf4j.LoggerFactory.getLogger("PraHyu/Config");

    /**
     * Applique toutes les migrations nécessaires et retourne le JSON mis à jour.
     * Bumpe {@code _version} dans le résultat. Le JSON d'entrée reste intact
     * (on opère sur une copie interne).
     */
    public static JsonObject migrate(JsonObject root) {
        // A missing, non-primitive or non-integer _version counts as 0, so such a file goes
        // through the full migration.
        int fileVersion = 0;
        if (root.has("_version") && root.get("_version").isJsonPrimitive()) {
            try { fileVersion = root.get("_version").getAsInt(); } catch (NumberFormatException ignored) {}
        }
        // A file already at version 2 or later returns the caller's own instance unchanged, with
        // no copy and no re-stamp.
        if (fileVersion >= SettingSerializer.CONFIG_FORMAT_VERSION) return root;
        LOGGER.info("[PraHyu/Config] Migration de la configuration v{} -> v{}",
                fileVersion, SettingSerializer.CONFIG_FORMAT_VERSION);

        // Migration removes keys, so it runs on a deep copy and the caller's object keeps its v1
        // layout.
        JsonObject migrated = root.deepCopy();
        if (fileVersion < 2) migrateV1toV2(migrated);

        // Stamped even when migrateV1toV2 found neither old section, so such a file is not
        // migrated again on the next load.
        migrated.addProperty("_version", SettingSerializer.CONFIG_FORMAT_VERSION);
        return migrated;
    }

    /**
     * Migration v1 → v2 : fusion {@code containerPreview} + {@code slotPreview}
     * dans un sous-objet unique imbriqué par type de container.
     */
    private static void migrateV1toV2(JsonObject root) {
        // Les deux anciennes sections sont absorbées quelle que soit leur
        // présence, pour que le JSON d'entrée puisse être nettoyé de ses clés
        // v1 héritées. La nouvelle section reçoit les données et est ajoutée
        // à la racine ci-dessous.
        JsonObject oldCp = takeObject(root, "containerPreview");
        JsonObject oldSp = takeObject(root, "slotPreview");
        // With neither section present, no containerPreview is written. A non-object value under
        // either key has already been dropped by takeObject.
        if (oldCp == null && oldSp == null) return;

        JsonObject newCp = new JsonObject();
        JsonObject shulker = new JsonObject();
        JsonObject enderChest = new JsonObject();
        JsonObject bundle = new JsonObject();
        JsonObject tooltip = new JsonObject();
        JsonObject slotOverlay = new JsonObject();

        // Champs globaux de containerPreview, recopiés à la racine de la nouvelle section.
        copyIfPresent(oldCp, "enabled",      newCp, "enabled");
        copyIfPresent(oldCp, "compactMode",  newCp, "compactMode");
        copyIfPresent(oldCp, "shortCounts",  newCp, "shortCounts");

        // showShulker / showEnderChest migrent vers des sous-toggles par type.
        // On conserve `true` si l'un des deux anciens toggles valait true.
        boolean shulkerOn = boolOr(oldCp, "showShulker", oldSp, "showShulker", true);
        boolean enderOn   = boolOr(oldCp, "showEnderChest", oldSp, "showEnderChest", true);
        // The bundle toggle is read only from slotPreview.
        boolean bundleOn  = readBool(oldSp, "showBundle", true);
        shulker.addProperty("enabled",   shulkerOn);
        enderChest.addProperty("enabled", enderOn);
        bundle.addProperty("enabled", bundleOn);

        // Paramètres propres au shulker.
        copyIfPresent(oldCp, "tintByDye",           shulker, "tintByDye");
        copyIfPresent(oldCp, "shulkerDefaultTint",  shulker, "defaultTint");

        // Ender chest : renommage de la clé tint.
        copyIfPresent(oldCp, "enderChestTint", enderChest, "tint");

        // Tooltip : champs recopiés, section activée.
        copyIfPresent(oldCp, "holdShiftToShow",   tooltip, "holdShiftToShow");
        copyIfPresent(oldCp, "lockOnShift",        tooltip, "lockOnShift");
        copyIfPresent(oldCp, "hideItemTooltip",    tooltip, "hideItemTooltip");
        // Forced to true whatever the old values were.
        tooltip.addProperty("enabled", true);

        // SlotOverlay : champs de l'ancienne slotPreview.
        copyIfPresent(oldSp, "enabled",             slotOverlay, "enabled");
        copyIfPresent(oldSp, "iconPosition",        slotOverlay, "iconPosition");
        copyIfPresent(oldSp, "iconScale",           slotOverlay, "iconScale");
        copyIfPresent(oldSp, "pickStrategy",        slotOverlay, "pickStrategy");
        copyIfPresent(oldSp, "excludeList",         slotOverlay, "excludeList");
        copyIfPresent(oldSp, "showCapacityBar",     slotOverlay, "showCapacityBar");
        copyIfPresent(oldSp, "capacityBarSide",     slotOverlay, "capacityBarSide");
        copyIfPresent(oldSp, "capacityBarColor",    slotOverlay, "capacityBarColor");
        copyIfPresent(oldSp, "hideVanillaCount",    slotOverlay, "hideVanillaCount");

        newCp.add("shulker",      shulker);
        newCp.add("enderChest",   enderChest);
        newCp.add("bundle",       bundle);
        newCp.add("tooltip",      tooltip);
        newCp.add("slotOverlay",  slotOverlay);

        // Replaces the removed v1 containerPreview with the nested layout. slotPreview is not
        // written back.
        root.add("containerPreview", newCp);
        LOGGER.info("[PraHyu/Config] Migration v1->v2 : containerPreview + slotPreview fusionnés");
    }

    // ------------------------------------------------------------------
    // Helpers utilitaires JSON
    // ------------------------------------------------------------------

    /** Retire et renvoie l'objet JSON à {@code key}, ou {@code null} si absent / pas un objet. */
    private static JsonObject takeObject(JsonObject parent, String key) {
        // In both branches the key is removed from parent, so a non-object value stored under it
        // is discarded, not migrated.
        if (parent == null || !parent.has(key) || !parent.get(key).isJsonObject()) {
            // Le retirer quand même évite que les clés v1 résiduelles fuient dans la copie migrée.
            parent.remove(key);
            return null;
        }
        JsonObject o = parent.get(key).getAsJsonObject();
        parent.remove(key);
        return o;
    }

    /**
     * A JSON null counts as absent, so the destination key is left unset and no null is copied.
     */
    private static void copyIfPresent(JsonObject src, String srcKey, JsonObject dst, String dstKey) {
        if (src == null || !src.has(srcKey)) return;
        JsonElement v = src.get(srcKey);
        if (v == null || v.isJsonNull()) return;
        dst.add(dstKey, v);
    }

    /**
     * Only a real JSON boolean is read. A string "true", a number or an object gives the fallback.
     */
    private static boolean readBool(JsonObject src, String key, boolean fallback) {
        if (src == null || !src.has(key)) return fallback;
        JsonElement v = src.get(key);
        if (v == null || !v.isJsonPrimitive()) return fallback;
        JsonPrimitive p = v.getAsJsonPrimitive();
        if (!p.isBoolean()) return fallback;
        return p.getAsBoolean();
    }

    /**
     * A side lacking its key takes the other side's value; the fallback applies only when both
     * lack it. With true, the result is false when every present key holds false.
     */
    private static boolean boolOr(JsonObject a, String aKey, JsonObject b, String bKey, boolean fallback) {
        boolean av = readBool(a, aKey, readBool(b, bKey, fallback));
        boolean bv = readBool(b, bKey, av);
        return av || bv;
    }
}
