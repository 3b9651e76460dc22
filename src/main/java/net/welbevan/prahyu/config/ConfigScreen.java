/*
 * Adapts this game version's Screen callbacks to the raw handlers of AbstractConfigScreen. Each
 * event is unpacked into coordinates, button, key or character and offered to the raw handler
 * first. The default Screen handling runs only when that handler returns false. Rendering runs the
 * inherited render-state pass first, then renderBody draws the configuration over it.
 */
package net.welbevan.prahyu.config;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;

/**
 * Écran de configuration pour cette version du jeu. Il ne fait que traduire l'API Screen de la
 * version (événements, GuiGraphicsExtractor) vers les méthodes brutes d'{@link AbstractConfigScreen},
 * qui porte toute la logique.
 */
public final class ConfigScreen extends AbstractConfigScreen {

    public ConfigScreen(Screen parent) {
        super(parent);
    }

    /** renderBody paints the whole screen itself, so the default background is skipped. */
    @Override
    public void extractBackground(GuiGraphicsExtractor ctx, int mouseX, int mouseY, float delta) {
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor ctx, int mouseX, int mouseY, float delta) {
        super.extractRenderState(ctx, mouseX, mouseY, delta);
        // renderBody runs after the default pass, so its drawing lands on top of anything that
        // pass adds.
        renderBody(ctx, mouseX, mouseY, delta);
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // Thanks to the short-circuit, a click the raw handler consumes never reaches the default
        // widget handling.
        return mouseClicked(event.x(), event.y(), event.button()) || super.mouseClicked(event, doubleClick);
    }

    @Override
    public boolean mouseReleased(MouseButtonEvent event) {
        // Same order as clicks: a release the raw handler takes is not passed on.
        return mouseReleased(event.x(), event.y(), event.button()) || super.mouseReleased(event);
    }

    @Override
    public boolean mouseDragged(MouseButtonEvent event, double dragX, double dragY) {
        // A drag the raw handler takes, such as on a slider or the colour picker, is not passed
        // on.
        return mouseDragged(event.x(), event.y(), event.button(), dragX, dragY)
                || super.mouseDragged(event, dragX, dragY);
    }

    /** Only the vertical wheel amount is used; the horizontal one is left to the default. */
    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        return scrollBody(mouseX, mouseY, verticalAmount)
                || super.mouseScrolled(mouseX, mouseY, horizontalAmount, verticalAmount);
    }

    /**
     * The raw handler runs first: it handles Escape (256) itself (close prompt, picker, search,
     * closing without losing unsaved changes), so the default Escape handling is only reached for
     * keys it declines.
     */
    @Override
    public boolean keyPressed(KeyEvent event) {
        return keyPressed(event.key(), event.scancode(), event.modifiers()) || super.keyPressed(event);
    }

    @Override
    public boolean keyReleased(KeyEvent event) {
        // Key releases follow the same rule as presses: raw handler first, default only on false.
        return keyReleased(event.key(), event.scancode(), event.modifiers()) || super.keyReleased(event);
    }

    /**
     * Code points above 0xFFFF have no single char, so they go to the default handling instead of
     * being cut.
     */
    @Override
    public boolean charTyped(CharacterEvent event) {
        int cp = event.codepoint();
        // For example, an emoji code point such as 0x1F600 is above 0xFFFF and would be corrupted
        // by a char cast.
        if (!Character.isBmpCodePoint(cp)) return super.charTyped(event);
        // Code points in the Basic Multilingual Plane fit in one char, so the cast loses nothing.
        return charTyped((char) cp, event.modifiers()) || super.charTyped(event);
    }
}
