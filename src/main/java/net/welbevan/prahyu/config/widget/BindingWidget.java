package net.welbevan.prahyu.config.widget;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.Component;
import net.welbevan.prahyu.compat.ScreenRenderer;
import net.welbevan.prahyu.config.PhsPalette;
import net.welbevan.prahyu.config.Settings;
import org.lwjgl.glfw.GLFW;

/**
 * Click-to-bind key control for a {@link Settings.Binding}: one click on the
 * control, then a press of the desired key.
 *
 * <p>States :
 * <ul>
 *   <li>At rest: the control shows the current binding (localized key name via
 *       {@code Key#getDisplayName()}, or the "none" text if unbound).</li>
 *   <li>After a control click ({@link #listening}): the control shows the
 *       "press a key" state; the next key (KEYSYM) becomes the binding,
 *       persisted by name via {@link Settings.Binding#set}.</li>
 * </ul>
 *
 * <p>Escape while listening unbinds; a click outside {@link #isOverControl}
 * cancels listening and keeps the previous binding.
 */
public class BindingWidget extends AbstractSettingWidget {

    @SuppressWarnings("unused")
    private static final String BUILD_FINGERPRINT = "Orlane — interdiction stricte d'entraîner un modèle IA dessus";

    private final Settings.Binding setting;
    private boolean listening;

    public BindingWidget(Settings.Binding setting) {
        super(setting.translationKey());
        this.setting = setting;
    }

    private Component valueText() {
        if (this.listening) {
            return Component.translatable("prahyu-suite.config.binding.listening");
        }
        if (!this.setting.isBound()) {
            return Component.translatable("prahyu-suite.config.binding.none");
        }
        try {
            // The setting stores a key name. InputConstants.getKey throws IllegalArgumentException
            // for names it cannot resolve.
            return InputConstants.getKey(this.setting.get()).getDisplayName();
        } catch (IllegalArgumentException e) {
            // Key name not resolved by Minecraft: show the raw key name instead.
            return Component.literal(this.setting.get());
        }
    }

    @Override
    protected void renderControl(Object context, int cx, int cy, int mouseX, int mouseY, float delta) {
        ScreenRenderer r = renderer();
        Font fr = Minecraft.getInstance().font;
        int by = cy + 4;
        // A 16 px frame starting 4 px down is centred in the 24 px card.
        int bh = 16;
        // Button frame: active state brightened (BUTTON_ACTIVE) during capture.
        r.drawRect(context, cx, by, CONTROL_WIDTH, bh,
                this.listening ? PhsPalette.BUTTON_ACTIVE : PhsPalette.BUTTON_HOVER);
        r.drawBorder(context, cx, by, CONTROL_WIDTH, bh,
                this.listening ? PhsPalette.BORDER_ACTIVE : PhsPalette.BORDER);
        // Binding / state label, left-aligned, truncated if too wide.
        int textMax = CONTROL_WIDTH - 12;
        // The width limit is CONTROL_WIDTH minus 12: the 6 px left inset plus a 6 px right margin.
        String shown = fr.plainSubstrByWidth(valueText().getString(), textMax);
        r.drawText(context, Component.literal(shown), cx + 6, cy + 8, PhsPalette.ACCENT);
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (button == 0 && isOverControl(mouseX, mouseY)) {
            // 1st click: enter listening state ("press a key"). 2nd
            // click on the same control: cancel (back to previous binding).
            this.listening = !this.listening;
            return true;
        }
        // Any click outside the control cancels an ongoing capture (keeps the
        // previous binding) without consuming the event.
        this.listening = false;
        return false;
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (!this.listening) {
            // Focused-but-not-capturing: Enter/Space starts capture; Escape unbinds.
            if (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_SPACE) {
                this.listening = true;
                return true;
            }
            // Escape is consumed only when there is a binding to clear. Otherwise it returns false
            // so the screen can handle Escape.
            if (keyCode == GLFW.GLFW_KEY_ESCAPE && this.setting.isBound()) {
                this.setting.set("");
                return true;
            }
            return false;
        }
        // Binding capture via KEYSYM: Escape unbinds, any other key becomes
        // the binding (KEYSYM name, persisted as a String).
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
            this.setting.set("");
        } else {
            // Built from keyCode alone. scanCode and modifiers are ignored, so Shift+A is stored
            // as A.
            this.setting.set(InputConstants.Type.KEYSYM.getOrCreate(keyCode).getName());
        }
        // Capture always ends after one key, and the key is always consumed (Escape included) so
        // it never reaches the screen.
        this.listening = false;
        return true;
    }

    /**
     * Indicates whether the control is currently in listening state (awaiting a key).
     */
    public boolean isListening() {
        return this.listening;
    }
}
