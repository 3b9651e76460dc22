package net.welbevan.prahyu.potionBar;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor.DrawnText;
import net.minecraft.core.Holder;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.welbevan.prahyu.TestGame;
import net.welbevan.prahyu.config.Settings;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class PotionBarTest {
    Minecraft mc;
    PotionBar bar;

    @BeforeEach
    void twoEffects() {
        mc = TestGame.start();
        bar = PotionBar.instance();
        mc.player.addEffect(new MobEffectInstance(Holder.direct(new MobEffect(0x33CC33)), 20 * 95, 0));
        mc.player.addEffect(new MobEffectInstance(Holder.direct(new MobEffect(0xCC3333)), 20 * 30, 1));
    }

    @AfterEach
    void restore() {
        mc.player.getActiveEffects().clear();
        bar.getSettings().resetToDefaults();
    }

    List<DrawnText> times() {
        mc.tick();
        return mc.frame.drawnTexts.stream().filter(t -> t.text().matches("\\d\\d:\\d\\d")).toList();
    }

    @Test
    void theHudDrawsOneRowPerEffectWithItsTimeLeft() {
        assertEquals(List.of("01:35", "00:30"), times().stream().map(DrawnText::text).toList());
    }

    @Test
    void aDisabledModuleDrawsNothing() {
        bar.getSettings().<Settings.Boolean>find("enabled").set(false);
        assertTrue(times().isEmpty());
    }

    @Test
    void theCustomPositionPutsTheBarAtTheCustomCoordinates() {
        bar.applyCustomPosition(100, 50);
        DrawnText first = times().get(0);
        // The timer sits right of the 84 px row, centred on its 20 px height.
        assertEquals(100 + 84 + 4, first.x());
        assertEquals(50 + 6, first.y());
    }
}
