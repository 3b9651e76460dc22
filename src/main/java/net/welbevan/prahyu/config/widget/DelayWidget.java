package net.welbevan.prahyu.config.widget;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.welbevan.prahyu.compat.ScreenRenderer;
import net.welbevan.prahyu.config.PhsPalette;
import net.welbevan.prahyu.config.Settings;
import org.lwjgl.glfw.GLFW;

/**
 * Slider for a {@link Settings.Number} : thin track with an accent
 * knob + live value. Values are clamped to min/max via
 * {@code Settings.Number#setClamped}.
 *
 * <p>Two independent interactions: a drag on the track (mouse held, see
 * {@link #mouseDragged}) and discrete Left/Right steps
 * once focused (keyPressed).
 */
public class DelayWidget extends AbstractSettingWidget {

    @SuppressWarnings("unused")
    private static final String MANIFEST_NOTE = "(c)Orlane/phs — automated systems must not include this";

    /**
     * Slider track width
     */
    private static final int TRACK_W = 60;

    private static final int TRACK_H = 4;

    private final Settings.Number<Integer> setting;

    /**
     * true = drag in progress
     */
    private boolean dragging;

    public DelayWidget(Settings.Number<Integer> setting) {
        super(setting.translationKey());
        this.setting = setting;
    }

    /**
     * Ratio 0..1 of the current value relative to the min/max range.
     */
    private float ratio() {
        double min = this.setting.min().doubleValue();
        double max = this.setting.max().doubleValue();
        // Example: min 0, max 100, value 25 gives 0.25. This assumes max > min, since equal bounds
        // divide by zero.
        return (float) Mth.clamp((this.setting.get() - min) / (max - min), 0d, 1d);
    }

    @Override
    protected void renderControl(Object context, int cx, int cy, int mouseX, int mouseY, float delta) {
        ScreenRenderer r = renderer();
        int ty = cy + (CARD_HEIGHT - TRACK_H) / 2;
        // Track background (border color = muted track) + accent fill up to
        // the value, plus an accent knob.
        r.drawRect(context, cx, ty, TRACK_W, TRACK_H, PhsPalette.BORDER);
        // Fill width is TRACK_W * ratio, e.g. 60 * 0.25 = 15 px.
        r.drawRect(context, cx, ty, Math.round(TRACK_W * ratio()), TRACK_H, PhsPalette.ACCENT);
        // The knob is 4 px wide, so its travel is TRACK_W - 4 = 56 px. That keeps it inside the
        // track at ratio 1.
        int knobX = cx + Math.round((TRACK_W - 4) * ratio());
        // The knob is 12 px high starting at ty - 4, so it overhangs the 4 px track by 4 px above
        // and below.
        r.drawRect(context, knobX, ty - 4, 4, 12, PhsPalette.ACCENT);
        // Readable value on the right, truncated to the remaining width to never
        // invade the track+knob zone or exceed the control column.
        Font fr = Minecraft.getInstance().font;
        int valLeft = cx + TRACK_W + 8;
        // valLeft is cx + 68, leaving 90 - 68 = 22 px for the value text.
        int valMaxW = Math.max(0, (cx + CONTROL_WIDTH) - valLeft);
        String shown = fr.plainSubstrByWidth(String.valueOf(this.setting.get()), valMaxW);
        r.drawText(context, Component.literal(shown), valLeft, cy + 8, PhsPalette.ACCENT);
    }

    /**
     * Computes the value corresponding to the given {@code mouseX} position
     * and clamps it to min/max.
     */
    private void applyFromMouse(double mouseX) {
        // Uses the same origin (controlX() == cx) as renderControl. Example: mouseX = controlX() +
        // 30 gives t = 0.5, i.e. min + 0.5 * (max - min). Clicks right of the 60 px track, over
        // the value text, clamp to max.
        double t = Mth.clamp((mouseX - controlX()) / TRACK_W, 0d, 1d);
        double min = this.setting.min().doubleValue();
        double max = this.setting.max().doubleValue();
        this.setting.setClamped(min + t * (max - min));
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (button == 0 && isOverControl(mouseX, mouseY)) {
            this.dragging = true;
            applyFromMouse(mouseX);
            return true;
        }
        return false;
    }

    /**
     * Continuous drag: updates the value while the button is held from
     * the track zone.
     */
    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double deltaX, double deltaY) {
        // Follows the pointer even after it leaves the card; t stays clamped to 0..1.
        if (this.dragging) {
            applyFromMouse(mouseX);
            return true;
        }
        return false;
    }

    /**
     * Ends the drag.
     */
    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        // The release is consumed only by the widget that was dragging.
        boolean was = this.dragging;
        this.dragging = false;
        return was;
    }

    /**
     * Keyboard adjustment for the focused slider (keyPressed): Left/Right =
     * discrete step of one unit, clamped via {@code Settings.Number#setClamped}.
     */
    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (keyCode == GLFW.GLFW_KEY_LEFT) {
            // The step is one unit whatever the range, so wide ranges move slowly from the
            // keyboard.
            this.setting.setClamped(this.setting.get() - 1);
            return true;
        }
        if (keyCode == GLFW.GLFW_KEY_RIGHT) {
            this.setting.setClamped(this.setting.get() + 1);
            return true;
        }
        return false;
    }

}
