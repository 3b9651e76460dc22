/*
 * Checks that migration merges the older containerPreview and slotPreview show toggles into
 * per-container enabled flags under containerPreview, and that a root already at _version 2 comes
 * back unchanged.
 */
package net.welbevan.prahyu.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import org.junit.jupiter.api.Test;

class ConfigMigratorTest {

    /**
     * Migrates a whole root and returns only the containerPreview section that results.
     */
    static JsonObject migrate(String json) {
        return ConfigMigrator.migrate(JsonParser.parseString(json).getAsJsonObject()).getAsJsonObject("containerPreview");
    }

    @Test
    void anOldToggleIsKeptWhenTheOtherSectionLacksItAndTrueWinsWhenBothHoldIt() {
        JsonObject cp = migrate("{\"containerPreview\":{\"showShulker\":false},\"slotPreview\":{\"showEnderChest\":false}}");
        // showShulker appears only in containerPreview, and its false is kept.
        assertFalse(cp.getAsJsonObject("shulker").get("enabled").getAsBoolean());
        // showEnderChest appears only in slotPreview, and its false is kept as well.
        assertFalse(cp.getAsJsonObject("enderChest").get("enabled").getAsBoolean());
        // bundle appears in neither section and ends up enabled.
        assertTrue(cp.getAsJsonObject("bundle").get("enabled").getAsBoolean());

        cp = migrate("{\"containerPreview\":{\"showShulker\":false},\"slotPreview\":{\"showShulker\":true}}");
        // false in one section and true in the other gives true.
        assertTrue(cp.getAsJsonObject("shulker").get("enabled").getAsBoolean());
        assertTrue(cp.getAsJsonObject("enderChest").get("enabled").getAsBoolean());
    }

    @Test
    void aCurrentFileIsLeftAsItIs() {
        JsonObject root = JsonParser.parseString("{\"_version\":2,\"slotPreview\":{}}").getAsJsonObject();
        // assertEquals compares JSON content, so nothing may be added or changed, including
        // _version.
        assertEquals(root, ConfigMigrator.migrate(root));
    }
}
