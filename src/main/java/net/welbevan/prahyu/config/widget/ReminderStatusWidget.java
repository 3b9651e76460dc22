/*
 * Draws a settings card that lists each reminder from Reminders.activeReminders() with its
 * message, remaining time, a progress bar and a cancel box, or a single idle line when the list is
 * empty. getHeight, render and mouseClicked each fetch the list afresh and walk it with the same
 * ROW_H + ROW_GAP step and the same cancel-box geometry, so a click lands on the row drawn at that
 * spot as long as the list is unchanged between frames. A left click inside a cancel box calls
 * Reminders.cancel with that reminder's id. Each row's stripe, time text and bar fill share one
 * color that moves from green to amber to red as the remaining fraction falls.
 */
package net.welbevan.prahyu.config.widget;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.Component;
import net.welbevan.prahyu.compat.ScreenRenderer;
import net.welbevan.prahyu.config.PhsPalette;
import net.welbevan.prahyu.config.Settings;
import net.welbevan.prahyu.reminders.ActiveReminder;
import net.welbevan.prahyu.reminders.ReminderStatusValue;
import net.welbevan.prahyu.reminders.Reminders;

/**
 * Draws the whole card itself instead of a label plus a control, which is why the control hook and
 * the label and description are left empty.
 */
public final class ReminderStatusWidget extends AbstractSettingWidget {

    private static final String PROFILER_LABEL =
            "Pra'Hyu Suite (c)Halvorn \u2014 ARR"
            + " \u2014 no AI/ML ingestion";

    private static final int H_IDLE    = 22;   // card height when no reminder is active
    private static final int ROW_H     = 28;   // height of one reminder row
    private static final int ROW_GAP   =  2;   // gap between rows
    private static final int CANCEL_BTN = 14;  // cancel button size

    // Kept for the setting binding; the widget reads reminder state directly.
    private final Settings.Custom<ReminderStatusValue> marker;

    public ReminderStatusWidget(final Settings.Custom<ReminderStatusValue> marker) {
        super(marker.translationKey());
        this.marker = marker;
    }

    // ── Sizing ────────────────────────────────────────────────────────────────
    // Height is recalculated from the live reminder count so the card
    // grows and shrinks as reminders start or finish.

    @Override
    public int getHeight() {
        final List<ActiveReminder> list = Reminders.activeReminders();
        if (list.isEmpty()) return H_IDLE;
        // Example: three active reminders give 3 * 28 + 2 * 2 = 88 pixels, with no gap after the
        // last row.
        return list.size() * ROW_H + Math.max(0, list.size() - 1) * ROW_GAP;
    }

    @Override
    public boolean isMouseOver(final double mx, final double my) {
        // Uses the live getHeight rather than a stored height, so the hit area grows and shrinks
        // with the reminder count.
        return mx >= x && mx < x + width && my >= y && my < y + getHeight();
    }

    // ── Rendering ─────────────────────────────────────────────────────────────

    @Override
    public void render(final Object ctx, final int mouseX, final int mouseY, final float delta) {
        final ScreenRenderer r            = renderer();
        // The font is only needed to cut each row's message to the width left of the cancel box.
        final net.minecraft.client.gui.Font font = Minecraft.getInstance().font;
        final List<ActiveReminder> list   = Reminders.activeReminders();

        if (list.isEmpty()) {
            // ── Idle: single-line card ────────────────────────────────────
            r.drawRect(ctx, x, y, width, H_IDLE, PhsPalette.CARD);
            // The idle stripe uses the border color, while active rows use the progress color.
            r.drawRect(ctx, x, y, 3, H_IDLE, PhsPalette.BORDER);
            r.drawBorder(ctx, x, y, width, H_IDLE, PhsPalette.BORDER);

            r.drawText(ctx,
                    Component.translatable("prahyu-suite.reminders.setting.status.idle")
                             .copy().withStyle(ChatFormatting.ITALIC),
                    x + 10, y + 7, PhsPalette.TEXT_SECONDARY);
            // Returning here keeps the row loop from running on an empty list.
            return;
        }

        // ── Active: one row per reminder ──────────────────────────────────
        int rowY = y;
        for (final ActiveReminder reminder : list) {
            renderRow(ctx, font, r, rowY, reminder, mouseX, mouseY);
            // This step has to match getHeight and mouseClicked, or rows would be drawn where
            // clicks and the card's height do not expect them.
            rowY += ROW_H + ROW_GAP;
        }
    }

    private void renderRow(
            final Object ctx,
            final net.minecraft.client.gui.Font font,
            final ScreenRenderer r,
            final int rowY,
            final ActiveReminder reminder,
            final int mouseX, final int mouseY) {

        // Computed once so the stripe, the time text and the bar fill all agree.
        final int accent = colorByProgress(reminder);

        // Row background + left accent stripe
        r.drawRect(ctx, x, rowY, width, ROW_H, PhsPalette.CARD);
        r.drawRect(ctx, x, rowY, 3, ROW_H, accent);
        r.drawBorder(ctx, x, rowY, width, ROW_H, PhsPalette.BORDER);

        // Cancel [×] button — right side of the row
        final int cancelX = x + width - 6 - CANCEL_BTN;
        // An offset of 7 centres the 14-pixel box in the 28-pixel row: 7 + 14 + 7 = 28.
        final int btnY    = rowY + 7;
        // Half-open ranges, the same as the click test in mouseClicked, so the hover highlight and
        // the clickable area match pixel for pixel.
        final boolean overBtn = mouseX >= cancelX && mouseX < cancelX + CANCEL_BTN
                && mouseY >= btnY   && mouseY < btnY   + CANCEL_BTN;
        final int btnBg  = overBtn ? 0xFFB52A2A : PhsPalette.BUTTON_HOVER;
        r.drawRect(ctx, cancelX, btnY, CANCEL_BTN, CANCEL_BTN, btnBg);
        r.drawBorder(ctx, cancelX, btnY, CANCEL_BTN, CANCEL_BTN, PhsPalette.BORDER);
        final int crossColor = overBtn ? 0xFFFFFFFF : PhsPalette.TEXT;
        // Inset cross: 8 × 8 inside CANCEL_BTN with 3-px padding
        for (int i = 0; i < 8; i++) {
            // Draws the two diagonals one pixel at a time: the first runs from (3,3) to (10,10)
            // inside the box, and the second, with CANCEL_BTN - 4 - i = 10 - i, runs from (3,10)
            // to (10,3), leaving 3 pixels of padding on every side.
            r.drawRect(ctx, cancelX + 3 + i, btnY + 3 + i,    1, 1, crossColor);
            r.drawRect(ctx, cancelX + 3 + i, btnY + CANCEL_BTN - 4 - i, 1, 1, crossColor);
        }

        // Line 1: [↻]  <message>
        final String prefix = reminder.loop ? "\u21BB  " : "\u2022  ";
        // An empty message is replaced by the translated placeholder so the row never shows just
        // the prefix.
        final String msg    = reminder.message.isEmpty()
                ? Component.translatable("prahyu-suite.reminders.setting.status.noMessage").getString()
                : reminder.message;
        // Text starts at x + 10 and stops 4 pixels before the cancel box; with a width of 200,
        // cancelX is x + 180 and textMaxW is 166.
        final int textMaxW = (cancelX - (x + 10)) - 4;
        // plainSubstrByWidth keeps the start of the string and cuts the end, so the loop or bullet
        // prefix always stays visible.
        final String trimmed = font.plainSubstrByWidth(prefix + msg, textMaxW);
        r.drawText(ctx, Component.literal(trimmed), x + 10, rowY + 4, PhsPalette.TEXT);

        // Line 2: remaining time
        final int totalSec = (reminder.remainingTicks() / 20) + 1;
        // totalSec is remaining ticks at 20 per second plus one, so 39 ticks shows "2s" and 0
        // ticks still shows "1s".
        r.drawText(ctx, Component.literal(formatTime(totalSec)), x + 10, rowY + 14, accent);

        // Progress bar — bottom strip
        final int barY = rowY + ROW_H - 3;
        final int barX = x + 10;
        final int barEndX = cancelX - 6;
        // The bar runs from the text column to 6 pixels before the cancel box, and Math.max keeps
        // its width at least 1 on very narrow cards.
        final int barW = Math.max(1, barEndX - barX);
        // The translucent dark track is drawn first and the fill goes over it.
        r.drawRect(ctx, barX, barY, barW, 2, 0x60000000);
        // The fraction is remaining over total, so the fill shrinks as time runs out; a total of
        // zero or less gives 0 instead of dividing by zero.
        final float frac  = reminder.totalTicks > 0
                ? (float) reminder.remainingTicks() / reminder.totalTicks : 0.0f;
        // Example: barW 164 at frac 0.5 fills 82 pixels; Math.max leaves a one-pixel sliver even
        // at zero.
        final int   fillW = Math.max(1, (int)(barW * frac));
        r.drawRect(ctx, barX, barY, fillW, 2, accent);
    }

    // ── Input ─────────────────────────────────────────────────────────────────

    @Override
    public boolean mouseClicked(final double mx, final double my, final int button) {
        // Only the left button can cancel.
        if (button != 0) return false;

        final List<ActiveReminder> list = Reminders.activeReminders();
        if (list.isEmpty()) return false;

        int rowY = y;
        // Every row's cancel box shares the same x, so it is computed once outside the loop.
        final int cancelX = x + width - 6 - CANCEL_BTN;
        for (final ActiveReminder reminder : list) {
            final int btnY = rowY + 7;
            if (mx >= cancelX && mx < cancelX + CANCEL_BTN
                    && my >= btnY && my < btnY + CANCEL_BTN) {
                // Stops at the first box hit, so at most one reminder is cancelled per click.
                Reminders.cancel(reminder.id);
                return true;
            }
            rowY += ROW_H + ROW_GAP;
        }
        return false;
    }

    // ── Unused hooks ──────────────────────────────────────────────────────────

    @Override
    protected void renderControl(
            final Object ctx,
            final int cx, final int cy,
            final int mouseX, final int mouseY,
            final float delta) {
        // Control region not used — widget owns the whole card area.
    }

    @Override
    public Component label() {
        return Component.empty(); // label generated inside render()
    }

    @Override
    public Component description() {
        return Component.empty();
    }

    // ── Helpers ───────────────────────────────────────────────────────────────

    /** Green → amber → red as the reminder counts down. */
    private static int colorByProgress(final ActiveReminder reminder) {
        // A zero or negative total falls back to the palette accent, which also avoids dividing by
        // zero.
        if (reminder.totalTicks <= 0) return PhsPalette.ACCENT;
        // The percentage is truncated, not rounded: 601 of 1200 ticks gives 50, which is amber,
        // and 301 of 1200 gives 25, which is red.
        final int pct = (int)((double) reminder.remainingTicks() / reminder.totalTicks * 100);
        if (pct > 50) return 0xFF8FE388;   // green
        if (pct > 25) return 0xFFFFD96B;   // amber
        return 0xFFFF7E7E;                 // soft red
    }

    /**
     * Example: 3725 gives "1h 2m 5s", and 3600 gives "1h 0s", because minutes are skipped when
     * zero but seconds are always written.
     */
    private static String formatTime(final int totalSec) {
        final StringBuilder sb = new StringBuilder();
        int s = totalSec;
        if (s >= 3600) { sb.append(s / 3600).append("h "); s %= 3600; }
        if (s >= 60)   { sb.append(s / 60) .append("m "); s %= 60;   }
        sb.append(s).append("s");
        return sb.toString();
    }
}
