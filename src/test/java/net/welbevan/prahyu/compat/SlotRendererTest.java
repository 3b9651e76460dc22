/*
 * Draws a slot highlight through the registry's slot renderer into a recording GUI context and
 * checks that the result is exactly one fill.
 */
package net.welbevan.prahyu.compat;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.welbevan.prahyu.SubModuleRegistry;
import net.welbevan.prahyu.TestGame;
import org.junit.jupiter.api.Test;

class SlotRendererTest {

    @Test
    void theHighlightFillsTheSixteenPixelSlotWithTheColourAtTheAlphaGiven() {
        TestGame.start();
        GuiGraphicsExtractor ctx = new GuiGraphicsExtractor(640, 360);
        SubModuleRegistry.slotRenderer().drawHighlight(ctx, 30, 40, 0x112233, 0.5f);
        // The slot spans 30 to 46 and 40 to 56, which is 16 pixels each way; alpha 0.5 becomes
        // 0x7F, because 127.5 loses its fraction.
        assertEquals(List.of(new GuiGraphicsExtractor.Fill(30, 40, 46, 56, 0x7F112233)), ctx.fills);
    }
}
