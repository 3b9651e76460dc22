package net.welbevan.prahyu.entityVitals.helper;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.LivingEntity;
import net.welbevan.prahyu.compat.DrawCompat;
import net.welbevan.prahyu.entityVitals.EntityVitals;
import net.welbevan.prahyu.entityVitals.NotchedStyle;
import net.welbevan.prahyu.entityVitals.VitalsTracker;

/**
 * Per-frame rendering helpers for vitals bars.
 */
public final class VitalsBarRenderHelper {

    /** Bar height in pixels. */
    private static final int BAR_H = 5;

    private VitalsBarRenderHelper() {}

    /**
     * Renders one health bar centered at {@code posX} with length {@code barWidth}.
     * Layers (bottom→top): white full-width background, colored decay fill, optional notched
     * background overlay, colored current-HP fill, optional notched progress overlay.
     */
    public static void renderHealthBar(GuiGraphicsExtractor ctx, int posX, int posY,
                                       float partialTick, VitalsTracker tracker, LivingEntity entity,
                                       int barWidth, EntityVitals.BarColors barColors,
                                       NotchedStyle notchedStyle) {
        float barProgress = tracker.getBarProgress(partialTick);
        float bgProgress = tracker.getBackgroundBarProgress(partialTick);
        VitalsBarColor color = VitalsBarHelper.getBarColor(entity, barColors);
        // The full-width white layer goes first so that the part beyond the decay fill still shows
        // as empty bar.
        blit(ctx, VitalsBarColor.WHITE.sprite(true), posX, posY, barWidth, 1.0f);

        // Colored decay layer at the background progress.
        blit(ctx, color.sprite(true), posX, posY, barWidth, bgProgress);

        // Notched background: follows the decay layer when COLORED, otherwise full width.
        if (notchedStyle != NotchedStyle.NONE) {
            // With COLORED, the notches stop where the decay layer ends. Any other non-NONE style
            // draws them across the whole bar.
            float w = notchedStyle == NotchedStyle.COLORED ? bgProgress : 1.0f;
            blit(ctx, VitalsBarHelper.getNotchedOverlaySprite(true), posX, posY, barWidth, w);
        }

        // Current HP fill, with the notched progress overlay on top whenever notches are enabled.
        blit(ctx, color.sprite(false), posX, posY, barWidth, barProgress);
        if (notchedStyle != NotchedStyle.NONE) {
            blit(ctx, VitalsBarHelper.getNotchedOverlaySprite(false), posX, posY, barWidth, barProgress);
        }
    }

    /**
     * Draws a sprite centered at {@code centerX}, filled from the left edge by
     * {@code percentage} (clamped to 0..1) of {@code fullWidth}.
     */
    private static void blit(GuiGraphicsExtractor ctx, Identifier sprite, int centerX, int y,
                             int fullWidth, float percentage) {
        // This skips zero and negative progress. A NaN passes this check, but Math.round(NaN) is
        // 0, so the check further down catches it.
        if (percentage <= 0) return;
        // Integer division leaves odd widths one pixel right of center, e.g. width 47 starts at
        // centerX - 23.
        int drawX = centerX - fullWidth / 2;
        // For example, 47 * 0.5 = 23.5 rounds to 24 px.
        int drawW = Math.round(fullWidth * Math.min(1.0f, Math.max(0.0f, percentage)));
        // Very small fractions round to nothing, e.g. 47 * 0.01 = 0.47 becomes 0, so no sprite is
        // drawn.
        if (drawW <= 0) return;
        DrawCompat.drawGuiTexture(ctx, sprite, drawX, y, drawW, BAR_H);
    }
}
