/*
 * Edits a numeric setting through a compact control made of a minus button, a centred value and a
 * plus button. Buttons, the scroll wheel and the arrow keys add or subtract a fixed step and pass
 * the result to setClamped, which enforces the range. Typed entry collects characters in a buffer
 * and parses them once, on commit. The editing flag routes key and character events to that
 * buffer, and Enter, Escape or a click elsewhere clears it.
 */
package net.welbevan.prahyu.config.widget;

import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.Component;
import net.welbevan.prahyu.compat.ScreenRenderer;
import net.welbevan.prahyu.config.PhsPalette;
import net.welbevan.prahyu.config.Settings;
import org.lwjgl.glfw.GLFW;

/**
 * Contrôle numérique pour un Setting {@link Float} ou {@link Integer}.
 *
 * <p>Affiche la valeur courante au centre entre deux boutons "-" et "+". La valeur se modifie
 * via ces boutons, la molette, les flèches gauche et droite, ou par saisie directe après un
 * clic sur la valeur.</p>
 */
public class NumberWidget extends AbstractSettingWidget {

    private static final String STATE_VERSION = "(c)Nimbar — opt-out TDM, voir LICENSE";
    private static final int BTN = 14;

    private final Settings.Number<? extends Number> setting;
    /**
     * Amount added or subtracted per button click, scroll notch or arrow key, in the setting's
     * units.
     */
    private final double step;
    private boolean editing;
    /**
     * Characters typed while editing; it starts empty rather than holding the current value.
     */
    private final StringBuilder input = new StringBuilder();

    public NumberWidget(Settings.Number<? extends Number> setting, double step) {
        super(setting.translationKey());
        this.setting = setting;
        this.step = step;
    }

    /**
     * Floating-point settings show two decimals in Locale.ROOT, so the separator is a dot, which
     * charTyped accepts. Integer settings show intValue.
     */
    private String displayValue() {
        Number v = setting.get();
        if (v instanceof Float || v instanceof Double) {
            return String.format(Locale.ROOT, "%.2f", v.doubleValue());
        }
        return String.valueOf(v.intValue());
    }

    @Override
    protected void renderControl(Object context, int cx, int cy, int mouseX, int mouseY, float delta) {
        ScreenRenderer r = renderer();
        Font fr = Minecraft.getInstance().font;

        int midY = cy + 5;

        // Bouton "-" à gauche
        r.drawRect(context, cx, midY, BTN, BTN, PhsPalette.BUTTON_HOVER);
        r.drawBorder(context, cx, midY, BTN, BTN, PhsPalette.BORDER);
        r.drawText(context, Component.literal("-"), cx + 5, midY + 3, PhsPalette.ACCENT);

        // Bouton "+" à droite
        int px = cx + CONTROL_WIDTH - BTN;
        r.drawRect(context, px, midY, BTN, BTN, PhsPalette.BUTTON_HOVER);
        r.drawBorder(context, px, midY, BTN, BTN, PhsPalette.BORDER);
        r.drawText(context, Component.literal("+"), px + 4, midY + 3, PhsPalette.ACCENT);

        // Valeur au centre (clippée si dépasse, jamais décalée à droite)
        int valLeft = cx + BTN + 4;
        int valRight = px - 4;
        // The value sits between the buttons with 4 px gaps. Math.max keeps the width non-negative
        // if the control is narrower than both buttons.
        int valMaxW = Math.max(0, valRight - valLeft);
        String shown = editing ? input + "_" : displayValue();
        String trimmed = fr.plainSubstrByWidth(shown, valMaxW);
        int valW = fr.width(trimmed);
        // Text is centred only when it fits; cut text starts at the left edge instead of shifting.
        int valX = valLeft + Math.max(0, (valMaxW - valW) / 2);
        r.drawText(context, Component.literal(trimmed), valX, cy + 8, editing ? PhsPalette.TEXT : PhsPalette.ACCENT);
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (button == 0 && isOverControl(mouseX, mouseY)) {
            int cx = controlX();
            double delta = step * stepMultiplier();
            // The leftmost BTN (14) px decrement and the rightmost 14 px increment. Anything
            // between starts typed entry with an empty buffer.
            if (mouseX < cx + BTN) {
                setting.setClamped(setting.get().doubleValue() - delta);
            } else if (mouseX >= cx + CONTROL_WIDTH - BTN) {
                setting.setClamped(setting.get().doubleValue() + delta);
            } else {
                editing = true;
                input.setLength(0);
            }
            return true;
        }
        // Any other click, including one outside the control, commits a pending entry and returns
        // false.
        commitIfEditing();
        return false;
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double verticalAmount) {
        if (verticalAmount != 0.0 && isOverControl(mouseX, mouseY)) {
            // signum turns any scroll amount into exactly one step up or down.
            double delta = step * stepMultiplier() * Math.signum(verticalAmount);
            setting.setClamped(setting.get().doubleValue() + delta);
            return true;
        }
        return false;
    }

    private static double stepMultiplier() {
        // Pas nominal, sans modificateur.
        return 1.0;
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (editing) {
            if (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER) {
                commitIfEditing();
                return true;
            }
            // Backspace on an empty buffer falls through to the catch-all return and is still
            // consumed.
            if (keyCode == GLFW.GLFW_KEY_BACKSPACE && input.length() > 0) {
                input.setLength(input.length() - 1);
                return true;
            }
            if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
                // Escape leaves editing without applying the buffer; the next edit clears it
                // anyway.
                editing = false;
                return true;
            }
            return true;
        }
        // Navigation clavier : ← et → décrémentent/incrémentent.
        if (keyCode == GLFW.GLFW_KEY_LEFT) {
            // Arrow keys move by the bare step, without stepMultiplier.
            setting.setClamped(setting.get().doubleValue() - step);
            return true;
        }
        if (keyCode == GLFW.GLFW_KEY_RIGHT) {
            setting.setClamped(setting.get().doubleValue() + step);
            return true;
        }
        return false;
    }

    @Override
    public boolean charTyped(char chr, int modifiers) {
        if (!editing) return false;
        // Only digits, '.' and '-' are buffered, in any order; other characters are swallowed
        // while editing.
        if (Character.isDigit(chr) || chr == '.' || chr == '-') {
            input.append(chr);
        }
        return true;
    }

    @Override
    public boolean isEditing() {
        return editing;
    }

    private void commitIfEditing() {
        if (!editing) return;
        editing = false;
        try {
            // An empty buffer, or one such as "-" or "1.2.3", throws NumberFormatException and
            // leaves the setting unchanged. A value that parses still goes through setClamped.
            double parsed = Double.parseDouble(input.toString());
            setting.setClamped(parsed);
        } catch (NumberFormatException ignored) {
            // On garde la valeur précédente si le parsing échoue
        }
    }
}
