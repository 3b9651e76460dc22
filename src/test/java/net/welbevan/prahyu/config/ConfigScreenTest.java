package net.welbevan.prahyu.config;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Optional;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor.DrawnText;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.welbevan.prahyu.ISubModule;
import net.welbevan.prahyu.SubModuleRegistry;
import net.welbevan.prahyu.TestGame;
import org.junit.jupiter.api.Test;

class ConfigScreenTest {

    /** The drawn text that is (a width-cut start of) the translation of {@code key}. */
    static Optional<DrawnText> drawn(Minecraft mc, String key) {
        String full = Component.translatable(key).getString();
        return mc.frame.drawnTexts.stream().filter(t -> !t.text().isEmpty() && full.startsWith(t.text())).findFirst();
    }

    @Test
    void theScreenDrawsTheModuleListAndTheSelectedModulesSettingsAndItsSwitchToggles() {
        Minecraft mc = TestGame.start();
        AbstractConfigScreen.selectModuleById("zoom");
        ConfigScreen screen = new ConfigScreen(null);
        mc.setScreenAndShow(screen);
        mc.tick();
        for (ISubModule module : SubModuleRegistry.available()) {
            if (module.isHidden()) continue; // the gear's page is not in the list
            assertTrue(drawn(mc, module.getNameKey()).isPresent(), module.getId());
        }
        ISubModule zoom = SubModuleRegistry.get("zoom");
        DrawnText zoomSwitch = drawn(mc, "prahyu-suite.zoom.setting.enabled.label").orElseThrow();
        assertTrue(drawn(mc, "prahyu-suite.zoom.setting.zoomKey.label").isPresent());

        screen.mouseClicked(new MouseButtonEvent(zoomSwitch.x(), zoomSwitch.y(), 0), false);
        assertFalse(zoom.isEnabled());
        screen.mouseClicked(new MouseButtonEvent(zoomSwitch.x(), zoomSwitch.y(), 0), false);
        assertTrue(zoom.isEnabled());
    }

    @Test
    void everyModulesPageShowsTranslatedTextOnly() {
        Minecraft mc = TestGame.start();
        for (ISubModule module : SubModuleRegistry.available()) {
            AbstractConfigScreen.selectModuleById(module.getId());
            mc.setScreenAndShow(new ConfigScreen(null));
            mc.tick();
            for (String text : mc.frame.texts) assertFalse(text.contains("prahyu-suite."), module.getId() + ": " + text);
        }
    }
}
