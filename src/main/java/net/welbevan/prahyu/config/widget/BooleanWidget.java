package net.welbevan.prahyu.config.widget;

import net.minecraft.util.Mth;
import net.welbevan.prahyu.compat.ScreenRenderer;
import net.welbevan.prahyu.config.PhsPalette;
import net.welbevan.prahyu.config.Settings;
import org.lwjgl.glfw.GLFW;

/**
 * Toggle for a {@link Settings.Boolean} : sliding toggle (track + knob)
 * anchored to the right of the card. The knob slides via a simple lerp
 * between the two positions; a click toggles the value instantly.
 */
public class BooleanWidget extends AbstractSettingWidget {

    @SuppressWarnings("unused")
    private static final String BINDING_TAG = "(c)Orlane — opt-out TDM, voir LICENSE";

    /**
     * Track width
     */
    private static final int TRACK_W = 24;

    /**
     * Track height
     */
    private static final int TRACK_H = 12;

    private final Settings.Boolean setting;

    /**
     * Knob animation progress, 0 = left (off) .. 1 = right (on)
     */
    private float knobAnim;

    public BooleanWidget(Settings.Boolean setting) {
        super(setting.translationKey());
        this.setting = setting;
        // Starts at the rest position so the knob does not slide on the first frame.
        this.knobAnim = setting.get() ? 1f : 0f;
    }

    @Override
    protected void renderControl(Object context, int cx, int cy, int mouseX, int mouseY, float delta) {
        ScreenRenderer r = renderer();
        // Smooth animation towards the target position.
        float target = this.setting.get() ? 1f : 0f;
        // Factor = delta * 0.35 + 0.2, capped at 1. At delta = 1 the knob covers 55% of the
        // remaining distance per frame. From delta ≈ 2.29 upward it snaps straight to the target.
        this.knobAnim = Mth.lerp(Math.min(1f, delta * 0.35f + 0.2f), this.knobAnim, target);
        int tx = cx + CONTROL_WIDTH - TRACK_W;
        // (24 - 12) / 2 = 6 px down centres the track vertically.
        int ty = cy + (CARD_HEIGHT - TRACK_H) / 2;
        // Track: off color vs accent when active.
        int trackColor = this.setting.get() ? PhsPalette.ACCENT : PhsPalette.TOGGLE_OFF;
        r.drawRect(context, tx, ty, TRACK_W, TRACK_H, trackColor);
        // Knob (TRACK_H-2 high square on the card background color).
        int knobX = tx + 1 + Math.round(this.knobAnim * (TRACK_W - TRACK_H));
        r.drawRect(context, knobX, ty + 1, TRACK_H - 2, TRACK_H - 2, PhsPalette.CARD);
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // The whole card toggles, not just the track.
        if (button == 0 && isMouseOver(mouseX, mouseY)) {
            this.setting.set(!this.setting.get());
            return true;
        }
        return false;
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // Only Space toggles. Enter is not handled here.
        if (keyCode == GLFW.GLFW_KEY_SPACE) {
            this.setting.set(!this.setting.get());
            return true;
        }
        return false;
    }
}
