/*
 * Checks that, without its libraries, the module is registered but left out of the available list,
 * has no instance and writes no config file. Once an instance is set up by hand, a single setting
 * change is written to the config file at once. The finally block resets the settings, drops the
 * instance and deletes the file, so later tests see the no-libraries state again.
 */
package net.welbevan.prahyu.bodyLayers;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import net.welbevan.prahyu.SubModuleRegistry;
import net.welbevan.prahyu.TestGame;
import net.welbevan.prahyu.config.Settings;
import org.junit.jupiter.api.Test;

class BodyLayersTest {

    @Test
    void withoutItsLibrariesItIsRegisteredButNotOfferedAndWithAnInstanceEachChangeWritesTheConfig() throws Exception {
        TestGame.start();
        BodyLayers module = (BodyLayers) SubModuleRegistry.get(BodyLayers.ID);
        assertFalse(module.isAvailable());
        assertFalse(SubModuleRegistry.available().contains(module));
        assertNull(BodyLayersModBase.instance);
        assertFalse(Files.exists(BodyLayersModBase.configFile()));

        new BodyLayersModImpl().onInitialize();
        Settings settings = module.getSettings();
        try {
            settings.<Settings.Boolean>find("parts.enableHat").set(false);
            // The file is checked as text, so this relies on the writer putting a space after the
            // colon.
            assertTrue(Files.readString(BodyLayersModBase.configFile()).contains("\"enableHat\": false"));
        } finally {
            settings.resetToDefaults();
            BodyLayersModBase.instance = null;
            // Files.delete throws if no file was written, so a missing write fails the test here
            // as well.
            Files.delete(BodyLayersModBase.configFile());
        }
    }
}
