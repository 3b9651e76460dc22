/*
 * Tests the JSON round trip of settings. `save` writes each named root as an object next to a
 * `_version` field, and `load` reads values back into roots built at their defaults. `load` also
 * creates the file when it is missing, leaves a broken file as it is, and moves an older flat
 * layout into nested groups. Each test writes under a fresh JUnit temp directory, so no test sees
 * another's file.
 */
package net.welbevan.prahyu.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SettingSerializerTest {
    @TempDir Path gameDir;
    Path file;

    @BeforeEach
    void configFile() {
        // The `config` folder does not exist yet, so `save` and `load` must create it; tests that
        // write the file themselves create the folder first.
        file = gameDir.resolve("config/prahyu-suite.json");
    }

    /** One root of every setting kind, at its defaults. */
    static Map<String, Settings> roots() {
        // Builds a new map on each call, so a test can save one set of roots and load into another
        // that starts at defaults.
        Settings module = new Settings();
        module.add(new Settings.Boolean("enabled", true));
        module.add(Settings.Number.ofInt("count", 3, 0, 10));
        module.add(Settings.Number.ofFloat("scale", 1.0f, 0.5f, 2.0f));
        // Defaults to the first `Theme` constant, so a test can move it to the last one and see a
        // change.
        module.add(new Settings.Enum<>("theme", Theme.values()[0], Theme.class));
        module.add(new Settings.Binding("toggle", "h"));
        module.add(new Settings.Delay("delay", 40, 0, 200));
        Settings colors = new Settings();
        colors.add(Settings.Custom.ofColor("accent", 0xFF112233));
        // Grouped under `colors`, so it is found as `colors.accent` and written as a nested
        // object.
        module.group("colors", colors);
        Settings ui = new Settings();
        // Writes the value as it is, and reads back only a list, turning anything else into null.
        ui.add(new Settings.Custom<List<?>>("pinned", List.of(), v -> v, raw -> raw instanceof List<?> l ? l : null));
        // `LinkedHashMap` keeps the roots in insertion order.
        Map<String, Settings> roots = new LinkedHashMap<>();
        roots.put("module", module);
        roots.put("ui", ui);
        return roots;
    }

    @Test
    void savedValuesOfEveryKindAreReadBackIntoFreshRoots() throws Exception {
        Map<String, Settings> saved = roots();
        Settings m = saved.get("module");
        m.<Settings.Boolean>find("enabled").set(false);
        m.<Settings.Number<Integer>>find("count").set(7);
        m.<Settings.Number<Float>>find("scale").set(1.5f);
        Theme last = Theme.values()[Theme.values().length - 1];
        m.<Settings.Enum<Theme>>find("theme").set(last);
        // An empty binding id is expected to load back as unbound.
        m.<Settings.Binding>find("toggle").set("");
        m.<Settings.Delay>find("delay").set(60);
        // Saved as the string `80FF0000`: eight upper-case hex digits, as the assertion below
        // checks.
        m.<Settings.Custom<Integer>>find("colors.accent").set(0x80FF0000);
        saved.get("ui").<Settings.Custom<List<?>>>find("pinned").set(List.of("zoom", "freecam"));
        SettingSerializer.save(file, saved);

        JsonObject json = JsonParser.parseString(Files.readString(file)).getAsJsonObject();
        assertEquals(SettingSerializer.CONFIG_FORMAT_VERSION, json.get("_version").getAsInt());
        assertEquals("80FF0000", json.getAsJsonObject("module").getAsJsonObject("colors").get("accent").getAsString());

        Map<String, Settings> read = roots();
        SettingSerializer.load(file, read);
        Settings r = read.get("module");
        assertFalse(r.<Settings.Boolean>find("enabled").get());
        assertEquals(7, r.<Settings.Number<Integer>>find("count").get());
        assertEquals(1.5f, r.<Settings.Number<Float>>find("scale").get());
        assertEquals(last, r.<Settings.Enum<Theme>>find("theme").get());
        assertFalse(r.<Settings.Binding>find("toggle").isBound());
        assertEquals(60, r.<Settings.Delay>find("delay").get());
        assertEquals(0x80FF0000, r.<Settings.Custom<Integer>>find("colors.accent").get());
        assertEquals(List.of("zoom", "freecam"), read.get("ui").<Settings.Custom<List<?>>>find("pinned").get());
    }

    @Test
    void missingFileIsCreatedWithTheDefaults() throws Exception {
        SettingSerializer.load(file, roots());
        JsonObject json = JsonParser.parseString(Files.readString(file)).getAsJsonObject();
        assertTrue(json.getAsJsonObject("module").get("enabled").getAsBoolean());
        assertEquals(3, json.getAsJsonObject("module").get("count").getAsInt());
    }

    @Test
    void malformedFileIsKeptAndDefaultsAreUsed() throws Exception {
        Files.createDirectories(file.getParent());
        String broken = "{\"module\": {\"enabled\": false, \"count\": ";
        Files.writeString(file, broken);
        Map<String, Settings> read = roots();
        SettingSerializer.load(file, read);
        assertEquals(broken, Files.readString(file));
        assertTrue(read.get("module").<Settings.Boolean>find("enabled").get());
        assertEquals(3, read.get("module").<Settings.Number<Integer>>find("count").get());
    }

    @Test
    void v1PreviewSectionsAreMergedIntoTheNestedV2SectionAndTheFileIsRewritten() throws Exception {
        Files.createDirectories(file.getParent());
        Files.writeString(file, """
            {"containerPreview": {"enabled": true, "compactMode": true, "showShulker": false,
                                  "enderChestTint": "FF00FF00", "lockOnShift": false},
             "slotPreview": {"enabled": false, "showShulker": false, "showBundle": false, "iconScale": 0.75}}
            """);
        Settings containerPreview = new Settings();
        containerPreview.add(new Settings.Boolean("compactMode", false));
        Settings slotOverlay = new Settings();
        slotOverlay.add(Settings.Number.ofFloat("iconScale", 1.0f, 0.5f, 1.0f));
        containerPreview.group("slotOverlay", slotOverlay);
        Map<String, Settings> read = new LinkedHashMap<>();
        read.put("containerPreview", containerPreview);
        SettingSerializer.load(file, read);

        assertTrue(containerPreview.<Settings.Boolean>find("compactMode").get());
        assertEquals(0.75f, containerPreview.<Settings.Number<Float>>find("slotOverlay.iconScale").get());
        // Keys these roots never declare (`shulker`, `bundle`, `enderChest`, `tooltip`) still
        // appear under their new group names. So the migration moves the JSON itself, not only the
        // values that were loaded.
        JsonObject json = JsonParser.parseString(Files.readString(file)).getAsJsonObject();
        assertEquals(2, json.get("_version").getAsInt());
        assertFalse(json.has("slotPreview"));
        JsonObject cp = json.getAsJsonObject("containerPreview");
        assertFalse(cp.getAsJsonObject("shulker").get("enabled").getAsBoolean());
        assertFalse(cp.getAsJsonObject("bundle").get("enabled").getAsBoolean());
        assertEquals("FF00FF00", cp.getAsJsonObject("enderChest").get("tint").getAsString());
        assertFalse(cp.getAsJsonObject("tooltip").get("lockOnShift").getAsBoolean());
        // `slotPreview.enabled` becomes `slotOverlay.enabled` and keeps the old file's false.
        assertFalse(cp.getAsJsonObject("slotOverlay").get("enabled").getAsBoolean());
    }
}
