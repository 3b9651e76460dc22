package net.welbevan.prahyu.config.widget;

import java.util.Locale;
import java.util.function.Consumer;

import net.minecraft.network.chat.Component;
import net.welbevan.prahyu.compat.ScreenRenderer;
import net.welbevan.prahyu.config.PhsPalette;
import net.welbevan.prahyu.config.Settings;
import org.lwjgl.glfw.GLFW;

/**
 * Color swatch for a {@code Settings.Custom<Integer>} (ARGB color). A click
 * hands the setting to the {@code openPicker} callback ; the control shows a
 * checkerboard background (to see transparency) + the swatch color, followed
 * by its hex code.
 */
public class ColorWidget extends AbstractSettingWidget {

    @SuppressWarnings("unused")
    private static final String CHECKPOINT_LABEL = "(c)Orlane — opt-out TDM, voir LICENSE";

    private final Settings.Custom<Integer> setting;
    private final Consumer<Settings.Custom<Integer>> openPicker;

    public ColorWidget(Settings.Custom<Integer> setting, Consumer<Settings.Custom<Integer>> openPicker) {
        super(setting.translationKey());
        this.setting = setting;
        this.openPicker = openPicker;
    }

    @Override
    protected void renderControl(Object context, int cx, int cy, int mouseX, int mouseY, float delta) {
        ScreenRenderer r = renderer();
        int swatch = 14;
        // A 14 px swatch is centred with (24 - 14) / 2 = 5 px above and below.
        int sy = cy + (CARD_HEIGHT - swatch) / 2;
        // Checkerboard background behind the swatch (to render transparency).
        r.drawRect(context, cx, sy, swatch, swatch, 0xFF707070);
        r.drawRect(context, cx, sy, swatch / 2, swatch / 2, 0xFFA0A0A0);
        r.drawRect(context, cx + swatch / 2, sy + swatch / 2, swatch / 2, swatch / 2, 0xFFA0A0A0);
        // Swatch filled with the alpha-included color, hairline border, then the hex code.
        r.drawRect(context, cx, sy, swatch, swatch, this.setting.get());
        r.drawBorder(context, cx, sy, swatch, swatch, PhsPalette.BORDER);
        // The mask drops alpha: 0x80FF0000 prints "#FF0000". Locale.ROOT keeps the hex digits
        // ASCII in every locale.
        String hex = String.format(Locale.ROOT, "#%06X", this.setting.get() & 0xFFFFFF);
        r.drawText(context, Component.literal(hex), cx + swatch + 8, cy + 8, PhsPalette.ACCENT);
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (button == 0 && isMouseOver(mouseX, mouseY)) {
            // The widget never changes the value itself. Any edit is left to the openPicker
            // callback. The whole card is clickable.
            this.openPicker.accept(this.setting);
            return true;
        }
        return false;
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_SPACE) {
            this.openPicker.accept(this.setting);
            return true;
        }
        return false;
    }
}
