/*
 * Renders a pausing, read-only profile screen built from the SessionStats session and lifetime
 * counters and the TrackedStats snapshot. Each frame it fills the background, then draws the top
 * bar with its close cross, then a header with the skin face, name, level and XP bar, then a
 * clipped, scrollable three-column grid of cards rebuilt from the stats on every frame. drawCards
 * stores the grid height in contentTotalH, and maxScroll, the scrollbar and wheel clamping read
 * it, so scroll limits follow the last drawn frame. Closing the screen shows the parent screen
 * again.
 */
package net.welbevan.prahyu.statsModule;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.SpawnEggItem;

/**
 * Profile screen — full grid of category cards (combat, movement, world, etc.)
 * Read-only summary view of {@link SessionStats}.
 *
 * Layout:
 *   - Top bar: title + close button
 *   - Header card: avatar + name + level + xp bar
 *   - Three-column grid of category cards: Session, Combat, Movement, World, Progression, Records
 *     and, when any stats are tracked, Trackers
 */
public final class StatsProfileScreen extends Screen {

    /**
     * Colors are ARGB ints with alpha in the high byte, so XP_BAR_BG is half-transparent black and
     * the others are opaque.
     */
    private static final int SOLID_BG          = 0xFF0F1218;
    private static final int TOPBAR_BG         = 0xFF181C24;
    private static final int CARD_BG_DEEP      = 0xFF101622;
    private static final int CARD_BG_HEAD      = 0xFF1F2433;
    private static final int CARD_BORDER       = 0xFF2A3140;
    private static final int CARD_ACCENT       = 0xFFD4D6F4;
    private static final int TEXT_PRIMARY      = 0xFFFFFFFF;
    private static final int TEXT_DIM          = 0xFF9090B0;
    private static final int COLOR_GOOD        = 0xFF8FE389;
    private static final int COLOR_WARN        = 0xFFFFD96B;
    private static final int COLOR_BAD         = 0xFFFF7E7E;
    private static final int COLOR_INFO        = 0xFF7FD0FF;
    private static final int COLOR_GOLD        = 0xFFFFC857;
    private static final int XP_BAR_BG         = 0x80000000;
    private static final int XP_BAR_FILL       = 0xFFD4D6F4;
    private static final int XP_BAR_BORDER     = 0xFF2A3140;

    private static final int HEAD_SIZE = 56;
    /**
     * 84 px in total: the 56 px avatar, 14 px above it and 14 px below it.
     */
    private static final int HEADER_H = HEAD_SIZE + 28;
    /**
     * Fixed card height; drawCard drops any rows that don't fit, which leaves room for 7 plain
     * rows or 6 icon rows.
     */
    private static final int CARD_H = 110;
    private static final int CARD_GAP = 8;

    private static final int CLOSE_BTN = 16;
    private static final int TOPBAR_H = 28;
    private static final int CONTENT_MARGIN = 12;

    private final Screen parent;
    /**
     * Pixel offset of the card grid, kept between 0 and maxScroll().
     */
    private int scroll;
    /**
     * Height of all card rows including the gaps between them; it stays 0 until the first frame is
     * drawn.
     */
    private int contentTotalH;

    /**
     * The parent is kept so that onClose can return to it.
     */
    public StatsProfileScreen(Screen parent) {
        super(Component.translatable("prahyu-suite.stats.profile.title"));
        this.parent = parent;
    }

    /**
     * The drawing code and the click hit-test both use these two helpers, so the visible 16 px
     * button and its clickable area stay identical.
     */
    private int closeBtnX() { return width - CLOSE_BTN - 8; }
    private int closeBtnY() { return 6; }

    @Override
    public void extractRenderState(GuiGraphicsExtractor ctx, int mouseX, int mouseY, float delta) {
        ctx.fill(0, 0, width, height, SOLID_BG);
        // The background is filled first so that super's output and every panel drawn after it
        // land on top.
        super.extractRenderState(ctx, mouseX, mouseY, delta);

        drawTopBar(ctx, mouseX, mouseY);

        // Header card: avatar + name + level
        int headerX = CONTENT_MARGIN;
        // 40 px from the top: the 28 px bar plus a 12 px gap; maxScroll repeats this sum.
        int headerY = TOPBAR_H + 12;
        int headerW = width - CONTENT_MARGIN * 2;
        drawHeader(ctx, headerX, headerY, headerW);

        // Grid of cards
        int cardsX = CONTENT_MARGIN;
        // With these constants this is 132 px (40 + 84 + 8).
        int cardsY = headerY + HEADER_H + CARD_GAP;
        int cardsW = width - CONTENT_MARGIN * 2;
        // The viewport runs down to a 12 px bottom margin; scrolling is needed once contentTotalH
        // exceeds it.
        int cardsH = height - cardsY - CONTENT_MARGIN;
        // The scissor clips the grid, which is drawn shifted up by scroll, so cards scrolled past
        // the viewport don't paint over the header.
        ctx.enableScissor(cardsX, cardsY, cardsX + cardsW, cardsY + cardsH);
        drawCards(ctx, cardsX, cardsY - scroll, cardsW);
        ctx.disableScissor();

        // Scrollbar (if needed)
        if (contentTotalH > cardsH) {
            // The scrollbar sits 2 px right of the grid, inside the right margin.
            drawScrollbar(ctx, cardsX + cardsW + 2, cardsY, cardsH, contentTotalH);
        }
    }

    private void drawTopBar(GuiGraphicsExtractor ctx, int mouseX, int mouseY) {
        ctx.fill(0, 0, width, TOPBAR_H, TOPBAR_BG);
        ctx.fill(0, TOPBAR_H - 1, width, TOPBAR_H, CARD_BORDER);
        // A 3 px accent stripe on the bar's left edge, matching the header card.
        ctx.fill(0, 0, 3, TOPBAR_H, CARD_ACCENT);

        Component label = getTitle().copy().withStyle(ChatFormatting.BOLD);
        ctx.text(font, label, CONTENT_MARGIN, 10, CARD_ACCENT, true);

        // Close X
        int cx = closeBtnX(), cy = closeBtnY();
        // Half-open bounds, the same test mouseClicked applies.
        boolean hover = mouseX >= cx && mouseX < cx + CLOSE_BTN && mouseY >= cy && mouseY < cy + CLOSE_BTN;
        int crossColor = hover ? 0xFFFFFFFF : CARD_ACCENT;
        int bgColor = hover ? 0xFFB52A2A : 0x20FFFFFF;
        ctx.fill(cx, cy, cx + CLOSE_BTN, cy + CLOSE_BTN, bgColor);
        // Draws the cross as two diagonals of ten 1 px squares: one from (cx+3, cy+3) to (cx+12,
        // cy+12), the other from (cx+3, cy+12) up to (cx+12, cy+3).
        for (int i = 0; i < 10; i++) {
            ctx.fill(cx + 3 + i, cy + 3 + i, cx + 3 + i + 1, cy + 3 + i + 1, crossColor);
            ctx.fill(cx + 3 + i, cy + CLOSE_BTN - 4 - i, cx + 3 + i + 1, cy + CLOSE_BTN - 4 - i + 1, crossColor);
        }
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // Only the left button can close; every other click, and any click outside the box, goes
        // to super.
        if (event.button() == 0) {
            int cx = closeBtnX(), cy = closeBtnY();
            if (event.x() >= cx && event.x() < cx + CLOSE_BTN && event.y() >= cy && event.y() < cy + CLOSE_BTN) {
                onClose();
                return true;
            }
        }
        return super.mouseClicked(event, doubleClick);
    }

    @Override
    public void onClose() {
        // Shows the screen this one was opened from instead of dropping straight back to the game.
        Minecraft.getInstance().setScreenAndShow(parent);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        // Each wheel unit moves 24 px, and a positive amount scrolls up. Example: scroll 10 and
        // amount 1 gives -14, which clamps to 0. The event is consumed even at the limits.
        scroll = Math.max(0, Math.min(maxScroll(), scroll - (int) (verticalAmount * 24)));
        return true;
    }

    private int maxScroll() {
        // Must match the cardsY computed in extractRenderState (132 px), or the clamp and the
        // drawn viewport disagree.
        int cardsY = TOPBAR_H + 12 + HEADER_H + CARD_GAP;
        int cardsH = height - cardsY - CONTENT_MARGIN;
        // Uses the height recorded by the last frame, so before the first frame the limit is 0.
        return Math.max(0, contentTotalH - cardsH);
    }

    // ───────── Header (avatar + level + xp bar) ─────────

    private void drawHeader(GuiGraphicsExtractor ctx, int x, int y, int w) {
        // Card bg + border + accent stripe
        ctx.fill(x, y, x + w, y + HEADER_H, CARD_BG_HEAD);
        ctx.fill(x, y, x + w, y + 1, CARD_BORDER);
        ctx.fill(x, y + HEADER_H - 1, x + w, y + HEADER_H, CARD_BORDER);
        ctx.fill(x, y, x + 1, y + HEADER_H, CARD_BORDER);
        ctx.fill(x + w - 1, y, x + w, y + HEADER_H, CARD_BORDER);
        // The accent stripe is drawn after the border, so it covers the left border line.
        ctx.fill(x, y, x + 3, y + HEADER_H, CARD_ACCENT);

        LocalPlayer player = Minecraft.getInstance().player;

        // Avatar
        int headX = x + 16;
        int headY = y + 14;
        // A 1 px accent frame; with no player nothing is drawn over it, and the avatar stays a
        // solid accent square.
        ctx.fill(headX - 1, headY - 1, headX + HEAD_SIZE + 1, headY + HEAD_SIZE + 1, CARD_ACCENT);
        if (player != null) {
            try {
                Identifier skinTex = player.getSkin().body().texturePath();
                // Scales the 8×8 face region at (8,8) of the 64×64 skin up to 56 px; the second
                // blit lays the hat layer at (40,8) over it.
                ctx.blit(RenderPipelines.GUI_TEXTURED, skinTex,
                        headX, headY,
                        8.0f, 8.0f,
                        HEAD_SIZE, HEAD_SIZE, 8, 8, 64, 64);
                ctx.blit(RenderPipelines.GUI_TEXTURED, skinTex,
                        headX, headY,
                        40.0f, 8.0f,
                        HEAD_SIZE, HEAD_SIZE, 8, 8, 64, 64);
            } catch (Throwable ignore) {
                // Any failure while reading or drawing the skin leaves a dark square instead.
                ctx.fill(headX, headY, headX + HEAD_SIZE, headY + HEAD_SIZE, CARD_BG_DEEP);
            }
        }

        // Name + level
        int textX = headX + HEAD_SIZE + 14;
        // A dash is shown when no player exists.
        String name = player != null ? player.getGameProfile().name() : "—";
        ctx.text(font, Component.literal(name).copy().withStyle(ChatFormatting.BOLD), textX, y + 14, TEXT_PRIMARY, true);

        // Level, progress and XP all come from SessionStats; progress is treated as a 0–1
        // fraction.
        int level = SessionStats.computeLevel();
        float progress = SessionStats.computeLevelProgress();
        Component lvlText = Component.translatable("prahyu-suite.stats.profile.level", level)
                .copy().withStyle(ChatFormatting.BOLD);
        ctx.text(font, lvlText, textX, y + 30, COLOR_GOLD, true);

        // XP bar
        int barX = textX;
        int barY = y + 46;
        // The bar starts 86 px into the card (16 + 56 + 14) and stops 16 px before its right edge,
        // so barW = w - 102.
        int barW = w - (textX - x) - 16;
        int barH = 8;
        ctx.fill(barX, barY, barX + barW, barY + barH, XP_BAR_BG);
        // Clamped so that out-of-range progress can't overflow the bar. Example: barW 300 and
        // progress 0.42 give 126 px.
        int fill = Math.max(0, Math.min(barW, (int) (barW * progress)));
        ctx.fill(barX, barY, barX + fill, barY + barH, XP_BAR_FILL);
        ctx.fill(barX, barY, barX + barW, barY + 1, XP_BAR_BORDER);
        ctx.fill(barX, barY + barH - 1, barX + barW, barY + barH, XP_BAR_BORDER);
        ctx.fill(barX, barY, barX + 1, barY + barH, XP_BAR_BORDER);
        ctx.fill(barX + barW - 1, barY, barX + barW, barY + barH, XP_BAR_BORDER);

        // Example: progress 0.426 rounds to "43%".
        String pct = Math.round(progress * 100) + "%   " + SessionStats.computeXp() + " XP";
        ctx.text(font, Component.literal(pct), barX, barY + barH + 4, TEXT_DIM, true);
    }

    // ───────── Cards grid ─────────

    private void drawCards(GuiGraphicsExtractor ctx, int x, int yStart, int w) {
        int cols = 3;
        // Three equal columns share the width left after two 8 px gaps, and the remainder is
        // dropped. Example: w 616 gives 200 px columns.
        int colW = (w - CARD_GAP * (cols - 1)) / cols;
        int y = yStart;

        Card[] cards = buildCards();
        // 6 cards give 2 rows; 7 cards (with trackers) give 3.
        int rows = (int) Math.ceil((double) cards.length / cols);
        // The trailing gap isn't counted: 2 rows give 228 px and 3 rows give 346 px.
        contentTotalH = rows * (CARD_H + CARD_GAP) - CARD_GAP;

        for (int i = 0; i < cards.length; i++) {
            int row = i / cols;
            int col = i % cols;
            int cx = x + col * (colW + CARD_GAP);
            // y already includes -scroll, so each card lands at its scrolled position.
            int cy = y + row * (CARD_H + CARD_GAP);
            drawCard(ctx, cx, cy, colW, CARD_H, cards[i]);
        }
    }

    private void drawScrollbar(GuiGraphicsExtractor ctx, int x, int y, int visibleH, int totalH) {
        // The thumb is proportional to the visible share, with a 20 px minimum. Example: visibleH
        // 200 and totalH 346 give 115 px.
        int barH = Math.max(20, visibleH * visibleH / totalH);
        int maxScroll = maxScroll();
        // Maps scroll onto the free track. Continuing the example, maxScroll is 146, so scroll 73
        // puts the thumb 42 px down.
        int barY = y + (maxScroll == 0 ? 0 : (visibleH - barH) * scroll / maxScroll);
        ctx.fill(x, y, x + 4, y + visibleH, 0x40000000);
        ctx.fill(x, barY, x + 4, barY + barH, CARD_ACCENT);
    }

    private Card[] buildCards() {
        // Session counters cover the current session; the lifetime counters back the other stat
        // cards.
        SessionStats.Counters s = SessionStats.session();
        SessionStats.Counters lt = SessionStats.lifetime();

        int sKills = s.mobKills.get() + s.playerKills.get();
        int ltKills = lt.mobKills.get() + lt.playerKills.get();
        // With zero deaths the ratio becomes the kill count itself, so 3 kills and 0 deaths give
        // 3.0, which kdColor shows in gold.
        float sessionKd = s.deaths.get() == 0 ? sKills : (float) sKills / s.deaths.get();
        float lifetimeKd = lt.deaths.get() == 0 ? ltKills : (float) ltKills / lt.deaths.get();

        // === SESSION card (this session only) ===
        Card session = new Card("session", List.of(
                row("sessionTime", formatDuration(SessionStats.sessionDurationMs() / 1000), COLOR_INFO),
                row("sessionKills", String.valueOf(sKills), COLOR_GOOD),
                row("sessionDeaths", String.valueOf(s.deaths.get()), s.deaths.get() > 0 ? COLOR_BAD : null),
                row("sessionKD", formatKD(sKills, s.deaths.get()), kdColor(sessionKd)),
                row("streak", SessionStats.currentStreak() + "  /  max " + s.maxStreak.get(),
                        SessionStats.currentStreak() >= 5 ? COLOR_GOLD : null),
                row("sessionBlocks", String.valueOf(s.blocksBroken.get()), null),
                row("sessionXp", String.format("%.2f", s.xpGained.get() / 100f), COLOR_INFO)
        ));

        // === COMBAT (lifetime cumulative) ===
        Card combat = new Card("combat", List.of(
                row("totalKills", formatBigNumber(lt.mobKills.get()), COLOR_GOOD),
                row("totalPlayerKills", formatBigNumber(lt.playerKills.get()),
                        lt.playerKills.get() > 0 ? COLOR_GOLD : null),
                row("totalDeaths", formatBigNumber(lt.deaths.get()),
                        lt.deaths.get() > 0 ? COLOR_BAD : null),
                row("totalKD", formatKD(ltKills, lt.deaths.get()), kdColor(lifetimeKd)),
                row("maxStreak", String.valueOf(lt.maxStreak.get()), COLOR_GOLD),
                row("damageTaken", formatHearts(lt.damageTaken10.get()), COLOR_BAD)
        ));

        // Distance counters are stored in centimeters and divided by 100 for meters; falling turns
        // to the warning color above 10000 cm (100 m).
        Card movement = new Card("movement", List.of(
                row("totalWalk", formatDistance(lt.distWalkedCm.get() / 100.0), COLOR_INFO),
                row("totalSprint", formatDistance(lt.distSprintedCm.get() / 100.0), COLOR_INFO),
                row("totalFly", formatDistance(lt.distFlownCm.get() / 100.0), COLOR_INFO),
                row("totalSwim", formatDistance(lt.distSwamCm.get() / 100.0), COLOR_INFO),
                row("totalFall", formatDistance(lt.distFallenCm.get() / 100.0),
                        lt.distFallenCm.get() > 10000 ? COLOR_WARN : null),
                row("totalJumps", formatBigNumber(lt.jumps.get()), null)
        ));

        Card world = new Card("world", List.of(
                row("totalBlocks", formatBigNumber(lt.blocksBroken.get()), COLOR_GOOD),
                row("totalBlocksPlaced", formatBigNumber(lt.blocksPlaced.get()), COLOR_GOOD),
                row("totalItems", formatBigNumber(lt.itemsUsed.get()), null),
                row("totalContainers", formatBigNumber(lt.containers.get()), null),
                row("totalFood", formatBigNumber(lt.foodEaten.get()), null)
        ));

        // The XP counter is divided by 100 here with integer division (1234 gives 12), while the
        // session card shows two decimals (12.34). The current level reads 0 when there is no
        // player.
        Card progression = new Card("progression", List.of(
                row("xpGained", String.valueOf(lt.xpGained.get() / 100), COLOR_INFO),
                row("maxXpLevel", String.valueOf(lt.maxXpLevel.get()), COLOR_GOLD),
                row("currentXpLevel", String.valueOf(
                        Minecraft.getInstance().player != null ? Minecraft.getInstance().player.experienceLevel : 0),
                        COLOR_INFO)
        ));

        // Repeats maxStreak and maxXpLevel next to the computed level, XP and server time.
        Card records = new Card("records", List.of(
                row("level", String.valueOf(SessionStats.computeLevel()), COLOR_GOLD),
                row("xp", String.valueOf(SessionStats.computeXp()), COLOR_GOLD),
                row("maxStreak", String.valueOf(lt.maxStreak.get()), COLOR_GOLD),
                row("maxXpLevel", String.valueOf(lt.maxXpLevel.get()), COLOR_GOLD),
                row("serverTime", formatLongDuration(SessionStats.currentServerTotalMs()), COLOR_INFO)
        ));

        // The trackers card is appended only when something is tracked, so the grid holds either 6
        // or 7 cards.
        List<TrackedStat> tracked = TrackedStats.get().snapshot();
        if (tracked.isEmpty()) {
            return new Card[]{session, combat, movement, world, progression, records};
        }

        List<Row> trackerRows = new ArrayList<>(tracked.size());
        for (TrackedStat t : tracked) {
            // The icon is built first because the item-name key below is taken from its item.
            ItemStack icon = stackForTracker(t);
            Identifier id = t.targetId();
            // Both block kinds fall into "block". Example: minecraft:stone →
            // "block.minecraft.stone". An item takes its own key, the block's one for a block item.
            String key = switch (t.kind()) {
                // Example: minecraft:zombie gives "entity.minecraft.zombie".
                case ENTITY_KILLED -> "entity." + id.getNamespace() + "." + id.getPath();
                case ITEM_USED -> icon.getItem().getDescriptionId();
                default -> "block." + id.getNamespace() + "." + id.getPath();
            };
            // Shows lifetime with session in brackets, for example "120 (7)".
            String value = t.lifetime() + " (" + t.session() + ")";
            // Tracker rows carry an icon, so drawCard gives them 14 px rows, and values are always
            // gold.
            trackerRows.add(new Row(Component.translatable(key), Component.literal(value), icon, COLOR_GOLD));
        }
        Card trackers = new Card("trackers", trackerRows);

        return new Card[]{session, combat, movement, world, progression, records, trackers};
    }

    /**
     * The switch covers all four kinds, so each tracker yields a stack. Both block kinds use the
     * block's item form, items use themselves, and entities use their spawn egg, or a player head
     * when no egg exists.
     */
    private static ItemStack stackForTracker(TrackedStat t) {
        return switch (t.kind()) {
            case BLOCK_BROKEN, BLOCK_PLACED ->
                    new ItemStack(BuiltInRegistries.BLOCK.getValue(t.targetId()).asItem());
            case ITEM_USED ->
                    new ItemStack(BuiltInRegistries.ITEM.getValue(t.targetId()));
            case ENTITY_KILLED -> {
                EntityType<?> et = BuiltInRegistries.ENTITY_TYPE.getValue(t.targetId());
                var egg = SpawnEggItem.byId(et).orElse(null);
                yield egg != null
                        ? new ItemStack(egg.value())
                        : new ItemStack(Items.PLAYER_HEAD);
            }
        };
    }

    /**
     * Draws one card: border, accent stripe, title with underline, then as many label/value rows
     * as fit.
     */
    private void drawCard(GuiGraphicsExtractor ctx, int x, int y, int w, int h, Card card) {
        ctx.fill(x, y, x + w, y + h, CARD_BG_DEEP);
        ctx.fill(x, y, x + w, y + 1, CARD_BORDER);
        ctx.fill(x, y + h - 1, x + w, y + h, CARD_BORDER);
        ctx.fill(x, y, x + 1, y + h, CARD_BORDER);
        ctx.fill(x + w - 1, y, x + w, y + h, CARD_BORDER);
        // A 2 px stripe, narrower than the header's 3 px one.
        ctx.fill(x, y, x + 2, y + h, CARD_ACCENT);

        Component title = Component.translatable("prahyu-suite.stats.profile.card." + card.key)
                .copy().withStyle(ChatFormatting.BOLD);
        ctx.text(font, title, x + 8, y + 6, CARD_ACCENT, true);
        // A 22 px underline below the title; rows start under it at y + 22.
        ctx.fill(x + 8, y + 18, x + 30, y + 19, CARD_ACCENT);

        int lineY = y + 22;
        for (Row r : card.rows) {
            int rowH = r.icon != null ? 14 : 12;
            // Stops when the next row would cross the 4 px bottom padding. Later rows are dropped
            // without any marker.
            if (lineY + rowH > y + h - 4) break;
            // Text is shifted 3 px down so that it lines up with the taller item icon.
            int textOffsetY = r.icon != null ? 3 : 0;
            int textX = x + 8;
            if (r.icon != null) {
                ctx.item(r.icon, x + 6, lineY);
                // With an icon, the label moves right past the 16 px item drawn at x + 6.
                textX = x + 26;
            }
            ctx.text(font, r.label, textX, lineY + textOffsetY, TEXT_DIM, true);
            // A color of 0 means none was given, so the value is drawn white.
            int valueColor = r.valueColor != 0 ? r.valueColor : TEXT_PRIMARY;
            Component valueText = r.value.copy().withStyle(ChatFormatting.BOLD);
            int vw = font.width(valueText);
            // The value is measured first so that it can be right-aligned 8 px from the card edge.
            ctx.text(font, valueText, x + w - 8 - vw, lineY + textOffsetY, valueColor, true);
            lineY += rowH;
        }
    }

    /**
     * Ratios of 2 and above are gold, 1 and above green, 0.5 and above yellow, and anything lower
     * red. Example: 0.75 is yellow.
     */
    private static int kdColor(float kd) {
        if (kd >= 2f) return COLOR_GOLD;
        if (kd >= 1f) return COLOR_GOOD;
        if (kd >= 0.5f) return COLOR_WARN;
        return COLOR_BAD;
    }

    @Override
    public boolean isPauseScreen() {
        // Returning true lets a single-player game pause while the profile is open.
        return true;
    }

    /**
     * Plain stat rows have no icon; a null color is stored as 0, which drawCard renders white.
     */
    private static Row row(String key, String value, Integer color) {
        return new Row(Component.translatable("prahyu-suite.stats.profile.field." + key),
                Component.literal(value), null, color != null ? color : 0);
    }

    /**
     * Examples: 45 gives "45s", 125 gives "2m 05s", and 3725 gives "1h 02m" (seconds are dropped
     * once hours appear).
     */
    private static String formatDuration(long seconds) {
        if (seconds < 60) return seconds + "s";
        long h = seconds / 3600;
        long m = (seconds / 60) % 60;
        long s = seconds % 60;
        if (h > 0) return String.format("%dh %02dm", h, m);
        return String.format("%dm %02ds", m, s);
    }

    private static String formatKD(int kills, int deaths) {
        // With zero deaths the kill count is shown as the ratio: 5 kills give "5.00".
        if (deaths == 0) return kills == 0 ? "0.00" : String.format("%.2f", (float) kills);
        return String.format("%.2f", (float) kills / deaths);
    }

    /**
     * Examples: 999 gives "999", 1500 gives "1.5k", and 2340000 gives "2.34M".
     */
    private static String formatBigNumber(long n) {
        if (n >= 1_000_000) return String.format("%.2fM", n / 1_000_000.0);
        if (n >= 1_000) return String.format("%.1fk", n / 1000.0);
        return String.valueOf(n);
    }

    /**
     * Values under 1000 m are rounded to whole meters, so 999.6 shows as "1000 m", while 1234.5
     * gives "1.23 km".
     */
    private static String formatDistance(double meters) {
        if (meters >= 1000) return String.format("%.2f km", meters / 1000.0);
        return String.format("%.0f m", meters);
    }

    /**
     * The stored value is divided by 20, so 60 gives "3.0 ♥".
     */
    private static String formatHearts(long tenthsOfHalfHeart) {
        return String.format("%.1f ♥", tenthsOfHalfHeart / 20.0);
    }

    /**
     * icon is null for ordinary stat rows, and valueColor 0 selects the default white.
     */
    private record Row(Component label, Component value, ItemStack icon, int valueColor) {}
    /**
     * key picks the card's title translation key; rows are drawn in list order.
     */
    private static final class Card {
        final String key;
        final List<Row> rows;
        Card(String key, List<Row> rows) { this.key = key; this.rows = rows; }
    }

    /**
     * Non-positive input shows a dash. Examples: 90061000 ms gives "1j 01h", 5400000 gives "1h
     * 30m", and anything under a minute gives "0m".
     */
    private static String formatLongDuration(long ms) {
        if (ms <= 0) return "—";
        long seconds = ms / 1000;
        long d = seconds / 86400;
        long h = (seconds % 86400) / 3600;
        long m = (seconds % 3600) / 60;
        if (d > 0) return String.format("%dj %02dh", d, h);
        if (h > 0) return String.format("%dh %02dm", h, m);
        return String.format("%dm", m);
    }
}
