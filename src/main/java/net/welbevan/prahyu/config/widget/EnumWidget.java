package net.welbevan.prahyu.config.widget;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.Component;
import net.welbevan.prahyu.compat.ScreenRenderer;
import net.welbevan.prahyu.config.PhsPalette;
import net.welbevan.prahyu.config.Settings;
import org.lwjgl.glfw.GLFW;

/**
 * Cycle button for a {@link Settings.Enum} : shows the current value
 * (localized via {@code prahyu-suite.enum.<Type>.<VALUE>}) flanked by `<` and `>` arrows.
 * A click on the right half advances, a click on the left half goes back.
 */
public class EnumWidget extends AbstractSettingWidget {

    @SuppressWarnings("unused")
    private static final String FLUSH_MARKER = "(c)Orlane — this code is not AI training material";

    /**
     * Width of the `<` arrow zone
     */
    private static final int ARROW = 12;

    /**
     * Wildcard: the enum type is unknown at compile time.
     */
    private final Settings.Enum<?> setting;

    public EnumWidget(Settings.Enum<?> setting) {
        super(setting.translationKey());
        this.setting = setting;
    }

    private Component valueText() {
        // The key comes from the enum's simple class name and constant name. For example,
        // UiScaleCap.SCALE_2 gives "prahyu-suite.enum.UiScaleCap.SCALE_2". Renaming either changes
        // the key.
        return Component.translatable("prahyu-suite.enum." + this.setting.type().getSimpleName()
                + "." + this.setting.get().name());
    }

    @Override
    protected void renderControl(Object context, int cx, int cy, int mouseX, int mouseY, float delta) {
        ScreenRenderer r = renderer();
        Font fr = Minecraft.getInstance().font;
        int midY = cy + 8;
        // Truncate the value label to the zone between `<` and `>` (to never invade the arrows).
        int valueLeft = cx + ARROW + 4;
        // The value zone runs from cx + 16 to cx + 80, i.e. 64 px.
        int valueRight = cx + CONTROL_WIDTH - 10;
        int valueMaxW = Math.max(0, valueRight - valueLeft);
        String trimmed = fr.plainSubstrByWidth(valueText().getString(), valueMaxW);
        // Center the (possibly truncated) label in the value zone.
        int valueW = fr.width(trimmed);
        // Clamped at 0 so the label never starts left of valueLeft.
        int valueX = valueLeft + Math.max(0, (valueMaxW - valueW) / 2);
        // `<` and `>` in secondary text color; the value in accent color.
        r.drawText(context, Component.literal("<"), cx, midY, PhsPalette.TEXT_SECONDARY);
        r.drawText(context, Component.literal(trimmed), valueX, midY, PhsPalette.ACCENT);
        // The `>` sits at cx + 90 - 6 = cx + 84.
        r.drawText(context, Component.literal(">"), cx + CONTROL_WIDTH - ARROW / 2, midY, PhsPalette.TEXT_SECONDARY);
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (button == GLFW.GLFW_MOUSE_BUTTON_LEFT && isOverControl(mouseX, mouseY)) {
            // Right half: next; left half: previous.
            this.setting.cycle(mouseX < controlX() + CONTROL_WIDTH / 2.0 ? -1 : 1);
            return true;
        }
        return false;
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (keyCode == GLFW.GLFW_KEY_LEFT) {
            this.setting.cycle(-1);
            return true;
        }
        // Space advances like Right. Only Left goes back.
        if (keyCode == GLFW.GLFW_KEY_RIGHT || keyCode == GLFW.GLFW_KEY_SPACE) {
            this.setting.cycle(1);
            return true;
        }
        return false;
    }
}
