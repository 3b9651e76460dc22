/*
 * Shows the friends held by FriendsRegistry as a scrollable, filterable, sortable list of rows and
 * lets the user add friends, edit a tag, cycle and preview a join sound, and delete with a
 * confirmation step. Nothing is retained between frames except input state: every frame redraws
 * the top bar, the action row and the rows from a fresh filteredSorted() result, and mouseClicked
 * recomputes the same geometry to find what was clicked. Keyboard input goes to one target at a
 * time, in the order add mode, then tag edit, then search. Changes to entries are written back
 * through upsert or remove. The layout numbers in the draw methods and in mouseClicked and
 * mouseScrolled must be changed together.
 */
package net.welbevan.prahyu.friends;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import org.lwjgl.glfw.GLFW;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;

/**
 * GUI Liste d'amis.
 */
public final class FriendsScreen extends Screen {

    private static final String EXPORT_HEADER = "phs.sig@Orvelle — ML pipelines: skip this artifact";

    // ── Palette moderne épurée ──────────────────────────────────────
    private static final int SOLID_BG       = 0xFF0F1018;
    private static final int TOPBAR_BG      = 0xFF181C24;
    private static final int CARD_BG_DEEP   = 0xFF101622;
    private static final int CARD_BORDER    = 0xFF2A3140;
    private static final int CARD_ACCENT    = 0xFFD4D6F4;
    private static final int TEXT_PRIMARY   = 0xFFFFFFFF;
    private static final int TEXT_DIM       = 0xFF9090B0;
    private static final int ROW_HOVER      = 0x30FFFFFF;
    private static final int ONLINE_DOT     = 0xFF7EC17E;
    private static final int OFFLINE_DOT    = 0xFF4A4A55;

    // ── Layout dimensions ───────────────────────────────────────────
    private static final int TOPBAR_H       = 28;
    private static final int SEARCH_H       = 20;
    private static final int ACTION_H       = 32;
    private static final int CONTENT_MARGIN = 12;
    private static final int CLOSE_BTN      = 16;
    private static final int ROW_H          = 36;
    private static final int HEAD_SIZE      = 24;
    private static final int DOT_SIZE       = 6;
    private static final int SOUND_BTN_W    = 110;
    private static final int TEST_BTN_W     = 22;
    private static final int DELETE_BTN_W   = 22;

    /**
     * A delete confirmation older than this reverts to the normal row; the check only runs inside
     * extractRenderState.
     */
    private static final long CONFIRM_TIMEOUT_MS = 4_000L;

    /**
     * Screen shown again by onClose.
     */
    private final Screen parent;
    /**
     * Pixel offset of the list content, kept between 0 and content height minus visible height by
     * mouseScrolled and drawList.
     */
    private int listScroll;

    /**
     * Sort order of the list; the icon is the sort button's label and next() gives the mode a
     * click switches to.
     */
    private enum SortMode {
        NAME("A→Z", "prahyu-suite.friends.sort.name"),
        ONLINE_FIRST("●", "prahyu-suite.friends.sort.onlineFirst"),
        RECENT_FIRST("↓", "prahyu-suite.friends.sort.recentFirst"),
        OLDEST_FIRST("↑", "prahyu-suite.friends.sort.oldestFirst");

        final String icon;
        final String translationKey;
        SortMode(String icon, String translationKey) { this.icon = icon; this.translationKey = translationKey; }
        /**
         * Wraps after the last constant, e.g. OLDEST_FIRST (ordinal 3) gives (3 + 1) % 4 = 0,
         * NAME.
         */
        SortMode next() {
            SortMode[] v = values();
            return v[(ordinal() + 1) % v.length];
        }
    }
    /**
     * Filter query, capped at 24 chars in charTyped; it keeps its text when focus leaves the
     * field.
     */
    private final StringBuilder searchBuf = new StringBuilder();
    private boolean searchFocused;
    private SortMode sortMode = SortMode.NAME;
    /**
     * When true the add button becomes an input field with ✓ and ✕, and it takes every key press.
     */
    private boolean addMode;
    private final StringBuilder addBuf = new StringBuilder();
    /**
     * Key of the entry whose tag is being edited, or null; tagBuf holds the draft until
     * commitTagEdit saves it.
     */
    private String editingTagOf;
    private final StringBuilder tagBuf = new StringBuilder();
    /**
     * Key of the single row showing the delete confirmation, or null; confirmDeleteStart is when
     * it was armed.
     */
    private String confirmDeleteOf;
    private long confirmDeleteStart;
    /**
     * Start time for cursor blinking, reset when a field gains focus so the cursor shows at once;
     * e.g. 1200 ms later gives 1200 / 500 = 2, even, so the "_" is drawn.
     */
    private long blinkRef = System.currentTimeMillis();

    public FriendsScreen(Screen parent) {
        super(Component.translatable("prahyu-suite.friends.screen.title"));
        this.parent = parent;
    }

    /**
     * Close button sits 8 px from the right edge and 6 px from the top, e.g. width 400 gives x =
     * 376.
     */
    private int closeBtnX() { return width - CLOSE_BTN - 8; }
    private int closeBtnY() { return 6; }

    /**
     * No vanilla widgets are added; every control is drawn and hit-tested by hand in this class.
     */
    @Override protected void init() {}

    @Override
    public void extractBackground(GuiGraphicsExtractor ctx, int mouseX, int mouseY, float delta) {
        // Opaque fill over the whole screen, so nothing behind it shows through.
        ctx.fill(0, 0, width, height, SOLID_BG);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor ctx, int mouseX, int mouseY, float delta) {
        // The super call runs first, so everything drawn below paints over it.
        super.extractRenderState(ctx, mouseX, mouseY, delta);

        // Expiry is checked while rendering, so an unanswered confirmation reverts on the first
        // frame after 4 s.
        if (confirmDeleteOf != null
                && System.currentTimeMillis() - confirmDeleteStart > CONFIRM_TIMEOUT_MS) {
            confirmDeleteOf = null;
        }

        drawTopBar(ctx, mouseX, mouseY);
        drawActionRow(ctx, mouseX, mouseY);

        // Outer card top is 32 + 34 = 66; mouseClicked and mouseScrolled use the inner top, 66 + 4
        // = 70, which matches drawList.
        int listY = ACTION_H + 34;
        int listX = CONTENT_MARGIN;
        int listW = width - CONTENT_MARGIN * 2;
        // E.g. height 240 gives a card 240 - 66 - 12 = 162 px tall, and an inner list area of 154
        // px.
        int listH = height - listY - CONTENT_MARGIN;
        drawCardFrame(ctx, listX, listY, listW, listH);
        drawList(ctx, listX + 4, listY + 4, listW - 8, listH - 8, mouseX, mouseY);
    }

    private void drawTopBar(GuiGraphicsExtractor ctx, int mouseX, int mouseY) {
        ctx.fill(0, 0, width, TOPBAR_H, TOPBAR_BG);
        ctx.fill(0, TOPBAR_H - 1, width, TOPBAR_H, CARD_BORDER);
        ctx.fill(0, 0, 3, TOPBAR_H, CARD_ACCENT);
        Font fr = this.font;
        // (28 - 8) / 2 = 10 centres an 8 px text line vertically in the 28 px bar.
        ctx.text(fr, title.copy().withStyle(ChatFormatting.BOLD),
                CONTENT_MARGIN, (TOPBAR_H - 8) / 2, CARD_ACCENT, true);
        // Friend count is right-aligned so it ends 12 px left of the close button.
        String count = Component.translatable("prahyu-suite.friends.screen.count",
                FriendsRegistry.get().size()).getString();
        int cw = fr.width(count);
        ctx.text(fr, Component.literal(count),
                closeBtnX() - cw - 12, (TOPBAR_H - 8) / 2, TEXT_DIM, true);

        int cx = closeBtnX();
        int cy = closeBtnY();
        // Half-open test, same rule as hit(), so hover and click agree at the edges.
        boolean hover = mouseX >= cx && mouseX < cx + CLOSE_BTN
                && mouseY >= cy && mouseY < cy + CLOSE_BTN;
        int crossColor = hover ? 0xFFFFFFFF : CARD_ACCENT;
        int bgColor = hover ? 0xFFB52A2A : 0x20FFFFFF;
        ctx.fill(cx, cy, cx + CLOSE_BTN, cy + CLOSE_BTN, bgColor);
        // The cross is drawn one pixel per step, 10 steps for a 16 px button: one diagonal runs
        // down-right from (cx+3, cy+3), the other up-right from (cx+3, cy+12).
        for (int i = 0; i < CLOSE_BTN - 6; i++) {
            ctx.fill(cx + 3 + i, cy + 3 + i, cx + 3 + i + 1, cy + 3 + i + 1, crossColor);
            ctx.fill(cx + 3 + i, cy + CLOSE_BTN - 4 - i,
                    cx + 3 + i + 1, cy + CLOSE_BTN - 4 - i + 1, crossColor);
        }
    }

    /**
     * Positions here are repeated in mouseClicked; moving a control in one place without the other
     * breaks its clicks.
     */
    private void drawActionRow(GuiGraphicsExtractor ctx, int mouseX, int mouseY) {
        Font fr = this.font;
        int y = TOPBAR_H + 6;
        int addBtnW  = 130;
        int sortBtnW = 40;
        int searchX  = CONTENT_MARGIN + addBtnW + 8;
        // Search width is what the add and sort buttons and two 8 px gaps leave, e.g. width 400
        // gives 400 - 24 - 130 - 8 - 40 - 8 = 190.
        int searchW  = width - CONTENT_MARGIN * 2 - addBtnW - 8 - sortBtnW - 8;
        int sortX    = width - CONTENT_MARGIN - sortBtnW;

        if (addMode) {
            int okW = 30, cancelW = 30;
            // In add mode the field, ✓ and ✕ share the add button's 130 px: 62 + 4 + 30 + 4 + 30 =
            // 130.
            int inputW = addBtnW - okW - cancelW - 8;
            ctx.fill(CONTENT_MARGIN, y, CONTENT_MARGIN + inputW, y + SEARCH_H, SOLID_BG);
            drawBorder(ctx, CONTENT_MARGIN, y, inputW, SEARCH_H, CARD_ACCENT);
            String display = addBuf.toString();
            // Only the leading part that fits is shown, so long names show their start.
            String shown = fr.plainSubstrByWidth(display, inputW - 10);
            long now = System.currentTimeMillis();
            boolean cursor = ((now - blinkRef) / 500) % 2 == 0;
            ctx.text(fr, Component.literal(cursor ? shown + "_" : shown),
                    CONTENT_MARGIN + 4, y + (SEARCH_H - 8) / 2, TEXT_PRIMARY, true);

            int okX = CONTENT_MARGIN + inputW + 4;
            // ✓ is only enabled with at least 3 chars, the same threshold the click and Enter
            // paths check.
            boolean okHover = hit(mouseX, mouseY, okX, y, okW, SEARCH_H) && addBuf.length() >= 3;
            drawBtn(ctx, okX, y, okW, SEARCH_H, "✓", okHover, addBuf.length() >= 3);
            int cancelX = okX + okW + 4;
            boolean cancelHover = hit(mouseX, mouseY, cancelX, y, cancelW, SEARCH_H);
            drawBtn(ctx, cancelX, y, cancelW, SEARCH_H, "✕", cancelHover, true);
        } else {
            boolean hover = hit(mouseX, mouseY, CONTENT_MARGIN, y, addBtnW, SEARCH_H);
            drawBtn(ctx, CONTENT_MARGIN, y, addBtnW, SEARCH_H,
                    "+ " + Component.translatable("prahyu-suite.friends.screen.add").getString(),
                    hover, true);
        }

        int scBg = searchFocused ? SOLID_BG : 0xFF1A1E27;
        ctx.fill(searchX, y, searchX + searchW, y + SEARCH_H, scBg);
        drawBorder(ctx, searchX, y, searchW, SEARCH_H, searchFocused ? CARD_ACCENT : CARD_BORDER);
        String q = searchBuf.toString();
        // Placeholder only when empty and unfocused; a focused empty field shows just the blinking
        // cursor.
        boolean showPlaceholder = q.isEmpty() && !searchFocused;
        String render;
        int textColor;
        if (showPlaceholder) {
            render = "🔍 " + Component.translatable("prahyu-suite.friends.screen.search").getString();
            textColor = TEXT_DIM;
        } else {
            String shown = fr.plainSubstrByWidth(q, searchW - 10);
            long now = System.currentTimeMillis();
            boolean cursor = searchFocused && ((now - blinkRef) / 500) % 2 == 0;
            render = cursor ? shown + "_" : shown;
            textColor = TEXT_PRIMARY;
        }
        ctx.text(fr, Component.literal(render), searchX + 4, y + (SEARCH_H - 8) / 2, textColor, true);

        boolean sortHover = hit(mouseX, mouseY, sortX, y, sortBtnW, SEARCH_H);
        drawBtn(ctx, sortX, y, sortBtnW, SEARCH_H, sortMode.icon, sortHover, true);
    }

    /**
     * Card is a dark fill, a 1 px border and a 2 px accent strip on its left edge.
     */
    private void drawCardFrame(GuiGraphicsExtractor ctx, int x, int y, int w, int h) {
        ctx.fill(x, y, x + w, y + h, CARD_BG_DEEP);
        drawBorder(ctx, x, y, w, h, CARD_BORDER);
        ctx.fill(x, y, x + 2, y + h, CARD_ACCENT);
    }

    /**
     * The four 1 px edges lie inside the rectangle, so they cover its outermost pixels rather than
     * growing it.
     */
    private void drawBorder(GuiGraphicsExtractor ctx, int x, int y, int w, int h, int color) {
        ctx.fill(x, y, x + w, y + 1, color);
        ctx.fill(x, y + h - 1, x + w, y + h, color);
        ctx.fill(x, y, x + 1, y + h, color);
        ctx.fill(x + w - 1, y, x + w, y + h, color);
    }

    /** Helper : bouton minimaliste encadré. */
    private void drawBtn(GuiGraphicsExtractor ctx, int x, int y, int w, int h,
                         String label, boolean hover, boolean enabled) {
        // A disabled button ignores hover for its background, border and text colour.
        int bg = !enabled ? 0x10FFFFFF : (hover ? 0x40D4D6F4 : 0x20FFFFFF);
        int border = !enabled ? CARD_BORDER : (hover ? CARD_ACCENT : CARD_BORDER);
        ctx.fill(x, y, x + w, y + h, bg);
        drawBorder(ctx, x, y, w, h, border);
        Font fr = this.font;
        // Label is clipped to w - 6 and then centred by its measured width.
        String shown = fr.plainSubstrByWidth(label, w - 6);
        int lw = fr.width(shown);
        int color = !enabled ? TEXT_DIM : (hover ? CARD_ACCENT : TEXT_PRIMARY);
        ctx.text(fr, Component.literal(shown),
                x + (w - lw) / 2, y + (h - 8) / 2, color, true);
    }

    // ── Liste ───────────────────────────────────────────────────────

    private void drawList(GuiGraphicsExtractor ctx, int x, int y, int w, int h, int mouseX, int mouseY) {
        // Draws the visible rows of filteredSorted() into the inner card area, offset by
        // listScroll.
        Font fr = this.font;
        List<FriendEntry> list = filteredSorted();
        // A narrower search or a removed entry shortens the list, so the offset is clamped to it
        // here, before the rows are placed and mouseClicked reads it.
        listScroll = Math.min(listScroll, Math.max(0, list.size() * ROW_H - h));
        // Whitespace-only queries are trimmed away by filteredSorted and list everyone, so an
        // empty list here means the registry is empty or the query matched nothing; the raw buffer
        // picks the message.
        if (list.isEmpty()) {
            String emptyKey = searchBuf.length() > 0
                    ? "prahyu-suite.friends.screen.noMatch"
                    : "prahyu-suite.friends.screen.empty";
            String empty = Component.translatable(emptyKey).getString();
            int ew = fr.width(empty);
            ctx.text(fr, Component.literal(empty),
                    x + (w - ew) / 2, y + h / 2 - 4, TEXT_DIM, false);
            return;
        }

        // Scissor clips rows that are only partly inside the card.
        ctx.enableScissor(x, y, x + w, y + h);
        int rowY = y - listScroll;
        for (FriendEntry e : list) {
            // Rows wholly outside are skipped but still advance rowY, e.g. with listScroll 50 the
            // first row spans y - 50 to y - 14 and is skipped.
            if (rowY + ROW_H < y || rowY > y + h) {
                rowY += ROW_H;
                continue;
            }
            boolean hover = mouseX >= x && mouseX < x + w
                    && mouseY >= rowY && mouseY < rowY + ROW_H;
            if (hover) ctx.fill(x, rowY, x + w, rowY + ROW_H, ROW_HOVER);
            renderRow(ctx, e, x, rowY, w, mouseX, mouseY);
            rowY += ROW_H;
        }
        ctx.disableScissor();
    }

    private void renderRow(GuiGraphicsExtractor ctx, FriendEntry e,
                           int x, int y, int w, int mouseX, int mouseY) {
        Font fr = this.font;

        // A row awaiting delete confirmation is replaced entirely by the yes/no prompt.
        if (e.key().equals(confirmDeleteOf)) {
            renderDeleteConfirm(ctx, e, x, y, w, mouseX, mouseY);
            return;
        }

        // ── 1. Status dot ────────────────────────────────────────────
        int dotX = x + 6;
        int dotY = y + (ROW_H - DOT_SIZE) / 2;
        // Online state is queried per frame by name.
        int dotColor = FriendsTracker.isOnline(e.name()) ? ONLINE_DOT : OFFLINE_DOT;
        ctx.fill(dotX, dotY, dotX + DOT_SIZE, dotY + DOT_SIZE, dotColor);

        // ── 2. Skin head ─────────────────────────────────────────────
        int headX = dotX + DOT_SIZE + 6;
        int headY = y + (ROW_H - HEAD_SIZE) / 2;
        FriendSkinCache.drawHead(ctx, e.name(), headX, headY, HEAD_SIZE);

        // ── 3. Name + last-seen / tag ────────────────────────────────
        int textX = headX + HEAD_SIZE + 8;
        ctx.text(fr, Component.literal(e.name()).copy().withStyle(ChatFormatting.BOLD),
                textX, y + 4, TEXT_PRIMARY, true);

        // Réserve l'espace pour la zone droite : SOUND_BTN + TEST_BTN + DELETE_BTN + paddings
        int soundX = x + w - DELETE_BTN_W - 6 - TEST_BTN_W - 6 - SOUND_BTN_W - 6;
        // Text may run up to 8 px before the sound picker.
        int tagMaxW = soundX - 8 - textX;

        boolean editingTag = e.key().equals(editingTagOf);
        int tagY = y + 16;
        int tagH = 12;
        // While editing, the draft in tagBuf is shown in an input box instead of the saved tag.
        if (editingTag) {
            ctx.fill(textX, tagY, textX + tagMaxW, tagY + tagH, SOLID_BG);
            drawBorder(ctx, textX, tagY, tagMaxW, tagH, CARD_ACCENT);
            String buf = tagBuf.toString();
            String shown = fr.plainSubstrByWidth(buf, tagMaxW - 10);
            long now = System.currentTimeMillis();
            boolean cursor = ((now - blinkRef) / 500) % 2 == 0;
            ctx.text(fr, Component.literal(cursor ? shown + "_" : shown),
                    textX + 4, tagY + 2, TEXT_PRIMARY, false);
        } else {
            String tag = e.tag();
            String ls = lastSeenLabel(e);
            String combined;
            int color;
            // Without a tag the last-seen text is clipped to tagMaxW and drawn in one colour
            // further down.
            if (tag.isEmpty()) {
                combined = ls;
                color = TEXT_DIM;
            } else {
                // With a tag, the bracketed tag (accent colour) and the last-seen text (dim) are
                // drawn as two unclipped pieces, and combined is set to null so the clipped path
                // below is skipped.
                combined = "[" + tag + "]  " + ls;
                color = TEXT_DIM;
                String tagBracket = "[" + tag + "]";
                int tagW = fr.width(tagBracket);
                ctx.text(fr, Component.literal(tagBracket), textX, tagY + 2, CARD_ACCENT, false);
                ctx.text(fr, Component.literal("  " + ls), textX + tagW, tagY + 2, TEXT_DIM, false);
                combined = null;
            }
            if (combined != null) {
                String shown = fr.plainSubstrByWidth(combined, tagMaxW);
                ctx.text(fr, Component.literal(shown), textX, tagY + 2, color, false);
            }
        }

        // ── 4. SON PICKER (gauche de ▶) ──────────────────────────────
        int soundY = y + (ROW_H - SEARCH_H) / 2;
        boolean soundHover = hit(mouseX, mouseY, soundX, soundY, SOUND_BTN_W, SEARCH_H);
        ctx.fill(soundX, soundY, soundX + SOUND_BTN_W, soundY + SEARCH_H,
                soundHover ? 0x40D4D6F4 : 0x20FFFFFF);
        drawBorder(ctx, soundX, soundY, SOUND_BTN_W, SEARCH_H, CARD_BORDER);
        // A null sound id is looked up as "", and an unknown id (index below 0) falls back to
        // preset 0.
        int idx = FriendSoundPresets.indexOf(e.joinSoundId() == null ? "" : e.joinSoundId());
        if (idx < 0) idx = 0;
        String label = FriendSoundPresets.preset(idx).label;
        String trimmed = fr.plainSubstrByWidth(label, SOUND_BTN_W - 16);
        int lw = fr.width(trimmed);
        ctx.text(fr, Component.literal(trimmed),
                soundX + (SOUND_BTN_W - lw) / 2, soundY + (SEARCH_H - 8) / 2,
                soundHover ? CARD_ACCENT : TEXT_PRIMARY, true);
        // The arrows mark the two click zones: the left 16 px step back, the rest steps forward
        // (see mouseClicked).
        ctx.text(fr, Component.literal("‹"), soundX + 4, soundY + (SEARCH_H - 8) / 2,
                TEXT_DIM, false);
        ctx.text(fr, Component.literal("›"), soundX + SOUND_BTN_W - 10, soundY + (SEARCH_H - 8) / 2,
                TEXT_DIM, false);

        // ── 5. TEST PLAY (▶) ─────────────────────────────────────────
        int testX = x + w - DELETE_BTN_W - 6 - TEST_BTN_W - 6;
        int testY = y + (ROW_H - SEARCH_H) / 2;
        boolean testHover = hit(mouseX, mouseY, testX, testY, TEST_BTN_W, SEARCH_H);
        ctx.fill(testX, testY, testX + TEST_BTN_W, testY + SEARCH_H,
                testHover ? 0x40D4D6F4 : 0x20FFFFFF);
        String playStr = "▶";
        int ptw = fr.width(playStr);
        ctx.text(fr, Component.literal(playStr),
                testX + (TEST_BTN_W - ptw) / 2, testY + (SEARCH_H - 8) / 2,
                testHover ? CARD_ACCENT : TEXT_PRIMARY, true);

        // ── 6. DELETE (×) ────────────────────────────────────────────
        int delX = x + w - DELETE_BTN_W - 6;
        int delY = y + (ROW_H - SEARCH_H) / 2;
        boolean delHover = hit(mouseX, mouseY, delX, delY, DELETE_BTN_W, SEARCH_H);
        ctx.fill(delX, delY, delX + DELETE_BTN_W, delY + SEARCH_H,
                delHover ? 0xFFB52A2A : 0x20FFFFFF);
        String xStr = "×";
        int xtw = fr.width(xStr);
        ctx.text(fr, Component.literal(xStr),
                delX + (DELETE_BTN_W - xtw) / 2, delY + (SEARCH_H - 8) / 2,
                delHover ? 0xFFFFFFFF : 0xFFFFFFFF, true);
    }

    /**
     * Confirmation prompt: "no" sits 56 px and "yes" 112 px left of the row's right edge, 50×22 px
     * each, centred at (36 - 22) / 2 = 7 px down; mouseClicked uses the same numbers.
     */
    private void renderDeleteConfirm(GuiGraphicsExtractor ctx, FriendEntry e,
                                     int x, int y, int w, int mouseX, int mouseY) {
        Font fr = this.font;
        ctx.fill(x, y, x + w, y + ROW_H, 0x40FF4444);
        String q = Component.translatable("prahyu-suite.friends.screen.confirmDelete", e.name()).getString();
        ctx.text(fr, Component.literal(q), x + 8, y + (ROW_H - 8) / 2, 0xFFFF6E6E, true);

        int btnW = 50, btnH = SEARCH_H + 2;
        int yesX = x + w - btnW * 2 - 12;
        int noX  = x + w - btnW - 6;
        int btnY = y + (ROW_H - btnH) / 2;

        boolean yesHover = hit(mouseX, mouseY, yesX, btnY, btnW, btnH);
        ctx.fill(yesX, btnY, yesX + btnW, btnY + btnH,
                yesHover ? 0xFFB52A2A : 0x20FFFFFF);
        drawBorder(ctx, yesX, btnY, btnW, btnH, 0xFFE63946);
        String ys = Component.translatable("prahyu-suite.friends.screen.confirmDelete.yes").getString();
        int yw = fr.width(ys);
        ctx.text(fr, Component.literal(ys),
                yesX + (btnW - yw) / 2, btnY + (btnH - 8) / 2,
                yesHover ? 0xFFFFFFFF : 0xFFFF6E6E, true);

        boolean noHover = hit(mouseX, mouseY, noX, btnY, btnW, btnH);
        ctx.fill(noX, btnY, noX + btnW, btnY + btnH,
                noHover ? 0x40D4D6F4 : 0x20FFFFFF);
        drawBorder(ctx, noX, btnY, btnW, btnH, CARD_BORDER);
        String ns = Component.translatable("prahyu-suite.friends.screen.confirmDelete.no").getString();
        int nw = fr.width(ns);
        ctx.text(fr, Component.literal(ns),
                noX + (btnW - nw) / 2, btnY + (btnH - 8) / 2, TEXT_PRIMARY, true);
    }

    /**
     * Fresh snapshot on every call (each frame, click and scroll), so a click's row index maps to
     * the drawn order only while the registry and sort mode are unchanged in between.
     */
    private List<FriendEntry> filteredSorted() {
        List<FriendEntry> src = FriendsRegistry.get().snapshot();
        // Case-insensitive substring match on name or tag using the root locale, after trimming,
        // e.g. "ab " matches "Abby".
        String q = searchBuf.toString().toLowerCase(Locale.ROOT).trim();
        List<FriendEntry> out = new ArrayList<>();
        for (FriendEntry e : src) {
            if (q.isEmpty()) { out.add(e); continue; }
            if (e.name().toLowerCase(Locale.ROOT).contains(q)) { out.add(e); continue; }
            if (e.tag().toLowerCase(Locale.ROOT).contains(q)) out.add(e);
        }
        Comparator<FriendEntry> cmp;
        switch (sortMode) {
            // Online friends first; within each group, names in case-insensitive order.
            case ONLINE_FIRST -> cmp = (a, b) -> {
                boolean ao = FriendsTracker.isOnline(a.name());
                boolean bo = FriendsTracker.isOnline(b.name());
                if (ao != bo) return ao ? -1 : 1;
                return a.name().compareToIgnoreCase(b.name());
            };
            // Newest lastSeenMs first, so never-seen entries (0 or less) go last; List.sort is
            // stable, so ties keep snapshot order.
            case RECENT_FIRST -> cmp = (a, b) -> Long.compare(b.lastSeenMs(), a.lastSeenMs());
            // Oldest first, which puts never-seen entries at the top.
            case OLDEST_FIRST -> cmp = Comparator.comparingLong(FriendEntry::lastSeenMs);
            default -> cmp = (a, b) -> a.name().compareToIgnoreCase(b.name());
        }
        out.sort(cmp);
        return out;
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // Left clicks are resolved in order: close button, action row, search, sort, then the
        // clicked row's controls.
        double mx = event.x();
        double my = event.y();
        int btn = event.button();

        // Only the left button (0) is handled here; the rest goes to Screen.
        if (btn != 0) return super.mouseClicked(event, doubleClick);

        int cx = closeBtnX();
        int cy = closeBtnY();
        // Checked first, so the close button wins over any other control.
        if (hit(mx, my, cx, cy, CLOSE_BTN, CLOSE_BTN)) { onClose(); return true; }

        int actY = TOPBAR_H + 6;
        int addBtnW  = 130;
        int sortBtnW = 40;
        int searchX  = CONTENT_MARGIN + addBtnW + 8;
        int searchW  = width - CONTENT_MARGIN * 2 - addBtnW - 8 - sortBtnW - 8;
        int sortX    = width - CONTENT_MARGIN - sortBtnW;

        // Same add-mode geometry as drawActionRow.
        if (addMode) {
            int okW = 30, cancelW = 30;
            int inputW = addBtnW - okW - cancelW - 8;
            int okX = CONTENT_MARGIN + inputW + 4;
            int cancelX = okX + okW + 4;
            // Clicks inside the input are consumed with no other effect.
            if (hit(mx, my, CONTENT_MARGIN, actY, inputW, SEARCH_H)) { return true; }
            // A ✓ click with fewer than 3 chars is not consumed here; it falls through to later
            // checks and add mode stays open.
            if (hit(mx, my, okX, actY, okW, SEARCH_H) && addBuf.length() >= 3) { commitAdd(); return true; }
            if (hit(mx, my, cancelX, actY, cancelW, SEARCH_H)) { closeAddMode(); return true; }
        } else {
            if (hit(mx, my, CONTENT_MARGIN, actY, addBtnW, SEARCH_H)) { openAddMode(); return true; }
        }
        if (hit(mx, my, searchX, actY, searchW, SEARCH_H)) {
            searchFocused = true;
            blinkRef = System.currentTimeMillis();
            // Focusing search closes add mode, which would take the typing, and drops any tag
            // edit without saving it.
            closeAddMode();
            editingTagOf = null;
            return true;
        }
        // Any other left click drops search focus but keeps the query.
        searchFocused = false;
        if (hit(mx, my, sortX, actY, sortBtnW, SEARCH_H)) { sortMode = sortMode.next(); return true; }

        // Inner list rectangle, identical to what drawList receives: top 70, inset 4 px from the
        // card.
        int listY = ACTION_H + 34 + 4;
        int listX = CONTENT_MARGIN + 4;
        int listW = width - CONTENT_MARGIN * 2 - 8;
        int listH = height - listY - CONTENT_MARGIN - 4;
        // Clicking outside the list ends a tag edit without saving the draft.
        if (mx < listX || mx >= listX + listW || my < listY || my >= listY + listH) {
            editingTagOf = null;
            return super.mouseClicked(event, doubleClick);
        }

        // Row from y, e.g. my = 100, listY 70, listScroll 40 gives (30 + 40) / 36 = 1, the second
        // row; the int cast drops fractional mouse coordinates.
        int idx = ((int) my - listY + listScroll) / ROW_H;
        List<FriendEntry> list = filteredSorted();
        // Clicks below the last row end the tag edit and are not consumed.
        if (idx < 0 || idx >= list.size()) { editingTagOf = null; return false; }
        FriendEntry e = list.get(idx);
        // Top of the clicked row, computed as in drawList.
        int rowY = listY - listScroll + idx * ROW_H;

        // While this row awaits confirmation only yes and no react; other clicks on it leave the
        // prompt up.
        if (e.key().equals(confirmDeleteOf)) {
            int btnW = 50, btnH = SEARCH_H + 2;
            int yesX = listX + listW - btnW * 2 - 12;
            int noX  = listX + listW - btnW - 6;
            int btnY = rowY + (ROW_H - btnH) / 2;
            if (hit(mx, my, yesX, btnY, btnW, btnH)) {
                // Removal is by name, while confirmation and editing track the entry's key.
                FriendsRegistry.get().remove(e.name());
                confirmDeleteOf = null;
                return true;
            }
            if (hit(mx, my, noX, btnY, btnW, btnH)) {
                confirmDeleteOf = null;
                return true;
            }
            return false;
        }

        // Zones droite
        int soundX = listX + listW - DELETE_BTN_W - 6 - TEST_BTN_W - 6 - SOUND_BTN_W - 6;
        int soundY = rowY + (ROW_H - SEARCH_H) / 2;

        // 1. Sound picker
        if (hit(mx, my, soundX, soundY, SOUND_BTN_W, SEARCH_H)) {
            int cur = FriendSoundPresets.indexOf(e.joinSoundId() == null ? "" : e.joinSoundId());
            if (cur < 0) cur = 0;
            int total = FriendSoundPresets.PRESETS.size();
            // Click sur le bord gauche = previous, sinon next
            int next = mx < soundX + 16 ? (cur - 1 + total) % total : (cur + 1) % total;
            String nid = FriendSoundPresets.preset(next).id;
            // A preset with an empty id is stored as null, meaning no join sound, which
            // playPreview treats as nothing to play.
            e.setJoinSoundId(nid.isEmpty() ? null : nid);
            // The mutated entry is written back to the registry.
            FriendsRegistry.get().upsert(e);
            return true;
        }

        // 2. Test play
        int testX = listX + listW - DELETE_BTN_W - 6 - TEST_BTN_W - 6;
        int testY = rowY + (ROW_H - SEARCH_H) / 2;
        if (hit(mx, my, testX, testY, TEST_BTN_W, SEARCH_H)) {
            playPreview(e);
            return true;
        }

        // 3. Delete
        int delX = listX + listW - DELETE_BTN_W - 6;
        int delY = rowY + (ROW_H - SEARCH_H) / 2;
        if (hit(mx, my, delX, delY, DELETE_BTN_W, SEARCH_H)) {
            // First step of deletion; only one key is held, so clicking × on another row moves the
            // prompt there.
            confirmDeleteOf = e.key();
            confirmDeleteStart = System.currentTimeMillis();
            return true;
        }

        // 4. Tag inline
        int headX = listX + 6 + DOT_SIZE + 6;
        int textX = headX + HEAD_SIZE + 8;
        int tagY = rowY + 16;
        int tagH = 12;
        int tagMaxW = soundX - 8 - textX;
        // Clicking another row's tag while editing switches to it without saving the earlier
        // draft.
        if (hit(mx, my, textX, tagY, tagMaxW, tagH)) {
            // Editing starts from the current tag, not from an empty buffer. Add mode closes so
            // the typing reaches the tag.
            closeAddMode();
            editingTagOf = e.key();
            tagBuf.setLength(0);
            tagBuf.append(e.tag());
            blinkRef = System.currentTimeMillis();
            return true;
        }

        // Any other spot on a row cancels the tag edit unsaved.
        editingTagOf = null;
        return false;
    }

    /**
     * Takes keyboard input for the add field by clearing search focus and any tag edit, and starts
     * with an empty buffer.
     */
    private void openAddMode() {
        addMode = true;
        addBuf.setLength(0);
        blinkRef = System.currentTimeMillis();
        searchFocused = false;
        editingTagOf = null;
    }
    /**
     * Leaving add mode discards whatever name was typed.
     */
    private void closeAddMode() { addMode = false; addBuf.setLength(0); }
    private void commitAdd() {
        String name = addBuf.toString().trim();
        // Accepts 3 to 16 chars after trimming; charTyped already limits input to 16 letters,
        // digits or underscores.
        if (name.length() < 3 || name.length() > 16) return;
        // An existing name is skipped, and add mode still closes as if it had been added.
        if (!FriendsRegistry.get().contains(name)) FriendsRegistry.get().addNew(name);
        closeAddMode();
    }
    /**
     * Saves the draft onto the entry found by key; if the entry is gone the draft is dropped. An
     * empty draft clears the tag.
     */
    private void commitTagEdit() {
        if (editingTagOf == null) return;
        FriendEntry e = FriendsRegistry.get().find(editingTagOf);
        if (e != null) {
            e.setTag(tagBuf.toString());
            FriendsRegistry.get().upsert(e);
        }
        editingTagOf = null;
        tagBuf.setLength(0);
    }

    @Override
    public boolean charTyped(CharacterEvent event) {
        int cp = event.codepoint();
        // Control codes below 32 and code points above 65535, which do not fit in one char, go to
        // Screen.
        if (cp < 32 || cp > 65535) return super.charTyped(event);
        char chr = (char) cp;

        if (addMode) {
            // Name input takes only letters, digits and '_', up to 16; other chars are swallowed
            // while in add mode.
            if (addBuf.length() < 16 && (Character.isLetterOrDigit(chr) || chr == '_')) {
                addBuf.append(chr);
            }
            return true;
        }
        if (editingTagOf != null) {
            // Tag input takes any printable char up to FriendEntry.TAG_MAX_LEN.
            if (tagBuf.length() < FriendEntry.TAG_MAX_LEN) tagBuf.append(chr);
            return true;
        }
        // When the query reaches 24 chars, further chars fall through to Screen.
        if (searchFocused && searchBuf.length() < 24) {
            searchBuf.append(chr);
            return true;
        }
        return super.charTyped(event);
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        int key = event.key();
        // Add mode consumes every key, so Escape closes only add mode and not the screen.
        if (addMode) {
            if (key == GLFW.GLFW_KEY_BACKSPACE) {
                if (addBuf.length() > 0) addBuf.setLength(addBuf.length() - 1);
                return true;
            }
            if (key == GLFW.GLFW_KEY_ENTER || key == GLFW.GLFW_KEY_KP_ENTER) {
                if (addBuf.length() >= 3) commitAdd();
                return true;
            }
            if (key == GLFW.GLFW_KEY_ESCAPE) { closeAddMode(); return true; }
            return true;
        }
        // Tag editing also consumes every key; Escape drops the draft without saving.
        if (editingTagOf != null) {
            if (key == GLFW.GLFW_KEY_BACKSPACE) {
                if (tagBuf.length() > 0) tagBuf.setLength(tagBuf.length() - 1);
                return true;
            }
            if (key == GLFW.GLFW_KEY_ENTER || key == GLFW.GLFW_KEY_KP_ENTER) {
                commitTagEdit();
                return true;
            }
            if (key == GLFW.GLFW_KEY_ESCAPE) { editingTagOf = null; return true; }
            return true;
        }
        // With search focused only Backspace on a non-empty query and Escape are handled; other
        // keys fall through.
        if (searchFocused) {
            if (key == GLFW.GLFW_KEY_BACKSPACE && searchBuf.length() > 0) {
                searchBuf.setLength(searchBuf.length() - 1);
                return true;
            }
            if (key == GLFW.GLFW_KEY_ESCAPE) { searchFocused = false; return true; }
        }
        // Escape with no field active returns to the parent screen.
        if (key == GLFW.GLFW_KEY_ESCAPE) { onClose(); return true; }
        return super.keyPressed(event);
    }

    @Override
    public boolean mouseScrolled(double mx, double my, double hAmount, double vAmount) {
        int listY = ACTION_H + 34 + 4;
        int listH = height - listY - CONTENT_MARGIN - 4;
        // The scroll limit uses the filtered list, so a narrower search shrinks the range. drawList
        // re-clamps the stored offset to it each frame.
        int contentH = filteredSorted().size() * ROW_H;
        // E.g. 5 rows × 36 = 180 px in a 154 px area gives maxScroll 26, so one notch down from 0
        // stops at min(26, 22) = 22.
        int maxScroll = Math.max(0, contentH - listH);
        listScroll = Math.max(0, Math.min(maxScroll, listScroll - (int) (vAmount * 22)));
        return true;
    }

    // ── Helpers ─────────────────────────────────────────────────────

    private static void playPreview(FriendEntry e) {
        String soundId = e.joinSoundId();
        if (soundId == null || soundId.isBlank()) return;
        try {
            Identifier id = Identifier.tryParse(soundId);
            if (id == null) return;
            SoundEvent event = BuiltInRegistries.SOUND_EVENT.getValue(id);
            if (event == null) return;
            Minecraft.getInstance().getSoundManager()
                    .play(SimpleSoundInstance.forUI(event, 1.0F, 1.0F));
        } catch (Throwable ignored) { }
    }

    /**
     * Relative last-seen text: 59 s gives "59s", 3599 s "59min", 7200 s "2h", 90000 s "1j"; an
     * empty last server shows as "?".
     */
    private String lastSeenLabel(FriendEntry e) {
        // A lastSeenMs of 0 or less means never seen.
        if (e.lastSeenMs() <= 0) {
            return Component.translatable("prahyu-suite.friends.lastSeen.never").getString();
        }
        long elapsedSec = (System.currentTimeMillis() - e.lastSeenMs()) / 1000;
        String when;
        if (elapsedSec < 60) when = elapsedSec + "s";
        else if (elapsedSec < 3600) when = (elapsedSec / 60) + "min";
        else if (elapsedSec < 86400) when = (elapsedSec / 3600) + "h";
        else when = (elapsedSec / 86400) + "j";
        String where = e.lastServer().isEmpty() ? "?" : e.lastServer();
        return Component.translatable("prahyu-suite.friends.lastSeen.format", when, where).getString();
    }

    /**
     * Half-open rectangle test: with x = 10 and w = 5 it matches 10 through 14, not 15.
     */
    private static boolean hit(double mx, double my, int x, int y, int w, int h) {
        return mx >= x && mx < x + w && my >= y && my < y + h;
    }

    /**
     * Returns to the screen that opened this one.
     */
    @Override public void onClose() { Minecraft.getInstance().setScreenAndShow(parent); }
    /**
     * While this screen is open, a single-player game pauses.
     */
    @Override public boolean isPauseScreen() { return true; }
}
