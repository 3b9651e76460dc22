/*
 * Starts the test game and checks the start-up wiring. Every module id in IDS must be registered,
 * with all but two available. The keymap open key and the potion bar HUD element must be
 * registered, and the written config must hold one section per module plus three root sections.
 * The other tests open the config screen through the ModMenu factory and through a key press in
 * game.
 */
package net.welbevan.prahyu;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.welbevan.prahyu.config.ConfigScreen;
import org.junit.jupiter.api.Test;

class StartTest {
    /**
     * Must list every module id: the first test also requires each one as a top-level key of the
     * config file.
     */
    static final List<String> IDS = List.of("clearLavaView", "inventoryManager", "toolChanger", "replayMore",
        "fullbright", "invMove", "macros", "armorVisibility", "entityVitals", "betterSmoke", "reminders",
        "blockOverlay", "zoom", "containerPreview", "seeInvisible", "freecam", "maceMeter", "elytraSwap",
        "friendHighlight", "stackRefill", "favoriteSlots", "keymap", "potionBar", "fuelInfo", "recipeBookToggle",
        "stats", "bodyLayers", "prahyuConfig");

    @Test
    void theEntrypointsRegisterEveryModuleInitializeTheAvailableOnesAndWriteTheConfig() throws Exception {
        Minecraft mc = TestGame.start();
        // The id doubles as the assertion message, naming the missing module.
        for (String id : IDS) assertNotNull(SubModuleRegistry.get(id), id);
        // replayMore and bodyLayers need libraries this installation lacks.
        assertEquals(IDS.size() - 2, SubModuleRegistry.available().size());
        // Finds the keymap module's open key by its translation name among all the key mappings.
        assertTrue(Arrays.stream(mc.options.keyMappings).map(KeyMapping::getName)
            .anyMatch("prahyu-suite.keymap.setting.openKey.label"::equals));
        assertTrue(HudElementRegistry.elements().stream().anyMatch(e -> e.id().getPath().equals("potion_bar")));

        JsonObject json = JsonParser.parseString(Files.readString(SubModuleRegistry.configFile())).getAsJsonObject();
        for (String id : IDS) assertTrue(json.has(id), id);
        for (String root : List.of("keybindings", "pinnedModules", "ui")) assertTrue(json.has(root), root);
    }

    @Test
    void modMenusFactoryGivesTheConfigScreenForAParent() {
        Minecraft mc = TestGame.start();
        // Built with a null parent; the factory must still produce a screen.
        Screen screen = new ModMenuIntegration().getModConfigScreenFactory().create(null);
        mc.setScreenAndShow(screen);
        // One tick lets the screen render, so its title shows up in mc.frame.texts.
        mc.tick();
        assertInstanceOf(ConfigScreen.class, mc.gui.screen());
        assertTrue(mc.frame.texts.contains("Pra'Hyu Suite"));
    }

    @Test
    void theOpenConfigKeyOpensTheConfigScreenInGame() {
        Minecraft mc = TestGame.start();
        // Presses h, the key this test expects to open the config; tickUntil keeps ticking until a
        // ConfigScreen is shown.
        TestGame.press("h");
        TestGame.tickUntil(() -> mc.gui.screen() instanceof ConfigScreen);
    }
}
