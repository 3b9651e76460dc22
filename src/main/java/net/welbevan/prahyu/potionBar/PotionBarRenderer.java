/*
 * Each call reads the local player's active effects and forgets the start durations of effects
 * that are gone. It then stacks one card per effect from an edge anchor or a custom position. Each
 * card gets a colour icon, a track that shrinks with the share of the effect's duration left and,
 * if enabled, a countdown. startDurations persists between frames and is touched only by render.
 * The pruning runs before the empty check, so an empty bar also leaves the map empty.
 */
package net.welbevan.prahyu.potionBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.world.effect.MobEffectInstance;

/**
 * HUD element of {@link PotionBar}: one row per active effect of the local
 * player, with its icon and a track showing the share of its duration left.
 * Row geometry and colours are those of {@link PotionBarPositionScreen}'s preview.
 */
public final class PotionBarRenderer {

    /**
     * Card size; drawRow derives the track and timer positions from these.
     */
    private static final int ROW_W     = 84;
    private static final int ROW_H     = 20;
    private static final int ROW_GAP   = 4;
    private static final int ICON_SIZE = 14;
    /**
     * Distance from the screen edge for the LEFT and RIGHT anchors only.
     */
    private static final int MARGIN    = 10;

    private static final int CARD_BG        = 0xE6181C24;
    private static final int CARD_BORDER    = 0xFF2A3140;
    private static final int CARD_ACCENT    = 0xFFD4D6F4;
    private static final int TRACK_BG       = 0x80000000;
    private static final int TRACK_FILL_HI  = 0xFFD4D6F4;
    private static final int TRACK_FILL_MID = 0xFFFFD96B;
    private static final int TRACK_FILL_LO  = 0xFFFF7E7E;
    private static final int TEXT_PRIMARY   = 0xFFFFFFFF;

    private final PotionBar module;
    /** Starting duration of each effect, so the share left can be computed. */
    private final Map<EffectKey, Integer> startDurations = new HashMap<>();

    public PotionBarRenderer(PotionBar module) {
        this.module = module;
    }

    public void render(GuiGraphicsExtractor ctx, DeltaTracker tracker) {
        Minecraft mc = Minecraft.getInstance();
        if (!module.isEnabled() || mc.gui.hud.isHidden() || mc.player == null) return;
        List<MobEffectInstance> effects = new ArrayList<>(mc.player.getActiveEffects());
        // Effects that ended are forgotten, so the same effect taken again starts full.
        startDurations.keySet().removeIf(key -> effects.stream().noneMatch(e -> key.equals(keyOf(e))));
        if (effects.isEmpty()) return;

        boolean vertical = module.timerEnabled()
            && (module.timerPosition() == TimerPosition.ABOVE || module.timerPosition() == TimerPosition.BELOW);
        // A timer above or below a card takes one text line, which is added to each row's step.
        // Example: with a 9-pixel line, 20 + 4 + 9 = 33.
        int stride = ROW_H + ROW_GAP + (vertical ? mc.font.lineHeight : 0);
        // The last row has no gap after it: three rows without a vertical timer span 3 * 24 - 4 =
        // 68.
        int totalH = effects.size() * stride - ROW_GAP;
        int x;
        int y;
        switch (module.position()) {
            case LEFT -> { x = MARGIN; y = (ctx.guiHeight() - totalH) / 2; }
            case RIGHT -> { x = ctx.guiWidth() - ROW_W - MARGIN; y = (ctx.guiHeight() - totalH) / 2; }
            case CUSTOM -> { x = module.customX(); y = module.customY(); }
            // Any other position centres the stack horizontally, with its bottom 64 pixels above
            // the bottom of the screen.
            default -> { x = (ctx.guiWidth() - ROW_W) / 2; y = ctx.guiHeight() - 64 - totalH; }
        }
        // Moves the first card down one line, so its timer above falls inside the height counted
        // in totalH.
        if (vertical && module.timerPosition() == TimerPosition.ABOVE) y += mc.font.lineHeight;

        for (MobEffectInstance effect : effects) {
            // A duration longer than the remembered one means the effect was renewed.
            int start = startDurations.merge(keyOf(effect), effect.getDuration(), Math::max);
            // A non-positive start draws a full track rather than dividing by zero or by a
            // negative.
            drawRow(ctx, mc, effect, x, y, start <= 0 ? 1f : (float) effect.getDuration() / start);
            y += stride;
        }
    }

    private static EffectKey keyOf(MobEffectInstance effect) {
        // The amplifier is part of the key, so a level change starts a fresh entry, and the old
        // entry is pruned on the next frame.
        return new EffectKey(effect.getEffect(), effect.getAmplifier());
    }

    private void drawRow(GuiGraphicsExtractor ctx, Minecraft mc, MobEffectInstance effect, int x, int y, float frac) {
        ctx.fill(x, y, x + ROW_W, y + ROW_H, CARD_BG);
        ctx.fill(x, y, x + ROW_W, y + 1, CARD_BORDER);
        ctx.fill(x, y + ROW_H - 1, x + ROW_W, y + ROW_H, CARD_BORDER);
        ctx.fill(x, y, x + 1, y + ROW_H, CARD_BORDER);
        ctx.fill(x + ROW_W - 1, y, x + ROW_W, y + ROW_H, CARD_BORDER);
        // Drawn after the border, this 2-pixel strip covers the left edge.
        ctx.fill(x, y, x + 2, y + ROW_H, CARD_ACCENT);

        int iconX = x + 4;
        int iconY = y + (ROW_H - ICON_SIZE) / 2;
        // Setting the alpha byte makes the effect colour fully opaque.
        ctx.fill(iconX, iconY, iconX + ICON_SIZE, iconY + ICON_SIZE, 0xFF000000 | effect.getEffect().value().getColor());

        int trackX = iconX + ICON_SIZE + 4;
        // The track runs from x + 22 to x + 78: 56 pixels wide and 4 high.
        int trackEndX = x + ROW_W - 6;
        int trackY = y + 8;
        ctx.fill(trackX, trackY, trackEndX, trackY + 4, TRACK_BG);
        // Colour by thirds of the share left: above 2/3, above 1/3, otherwise the last colour.
        int fill = frac > 2f / 3f ? TRACK_FILL_HI : frac > 1f / 3f ? TRACK_FILL_MID : TRACK_FILL_LO;
        // Never narrower than one pixel: frac 0.5 gives 28 pixels, and frac 0.01 gives 0, which is
        // raised to 1.
        ctx.fill(trackX, trackY, trackX + Math.max(1, (int) ((trackEndX - trackX) * frac)), trackY + 4, fill);

        if (!module.timerEnabled()) return;
        // Ticks to seconds at 20 per second. Example: 1250 ticks give 62 seconds, shown as 01:02.
        // Minutes are not capped, so an hour shows 60:00.
        int seconds = effect.getDuration() / 20;
        String time = String.format("%02d:%02d", seconds / 60, seconds % 60);
        int tw = mc.font.width(time);
        // With a 9-pixel line, (20 - 9) / 2 + 1 = 6 pixels below the top of the card.
        int textY = y + (ROW_H - mc.font.lineHeight) / 2 + 1;
        switch (module.timerPosition()) {
            // Side timers sit 4 pixels off the card; timers above and below use the line reserved
            // by the stride.
            case LEFT -> ctx.text(mc.font, time, x - tw - 4, textY, TEXT_PRIMARY, true);
            case RIGHT -> ctx.text(mc.font, time, x + ROW_W + 4, textY, TEXT_PRIMARY, true);
            case ABOVE -> ctx.text(mc.font, time, x + (ROW_W - tw) / 2, y - mc.font.lineHeight, TEXT_PRIMARY, true);
            case BELOW -> ctx.text(mc.font, time, x + (ROW_W - tw) / 2, y + ROW_H + 1, TEXT_PRIMARY, true);
        }
    }
}
