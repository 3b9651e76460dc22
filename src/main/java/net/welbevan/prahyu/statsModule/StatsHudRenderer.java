/*
 * Draws the stats HUD overlay each frame, as one bubble or as two. render checks the module flags
 * and the client state, then builds stat lines from the SessionStats counters and tracker rows
 * from the TrackedStats snapshot. renderBubble first measures every label and value to size the
 * box. It then moves and scales the pose to the anchored position and draws the background,
 * border, accent bar, title, lines and trackers. Last, it publishes the scaled rectangle to
 * HudOverlayBounds under "stats.main" or "stats.trackers". The static helpers turn raw counters in
 * centimetres, tenths and milliseconds into short display strings.
 */
package net.welbevan.prahyu.statsModule;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.SpawnEggItem;
import net.minecraft.world.level.block.Block;
import net.welbevan.prahyu.hud.HudOverlayBounds;

/**
 * The only state is the module that supplies every option, so the lines, trackers and sizes are
 * rebuilt from scratch on each render call.
 */
public final class StatsHudRenderer {

    /**
     * Every constant is in unscaled GUI pixels; LINE_HEIGHT_BASE is the height of one text row
     * before module.lineSpacing() is added.
     */
    private static final int LINE_HEIGHT_BASE = 9;
    private static final int TITLE_GAP = 2;
    private static final int LABEL_VALUE_GAP = 6;
    private static final int TRACKER_ICON = 16;
    private static final int TRACKER_ICON_GAP = 4;
    private static final int TRACKER_BLOCK_GAP = 4;
    private static final int ACCENT_BAR_W = 2;

    private final StatsModule module;

    public StatsHudRenderer(StatsModule module) {
        this.module = module;
    }

    public void render(GuiGraphicsExtractor ctx, DeltaTracker tracker) {
        // Each early exit that hides the HUD clears both owners, so no rectangle from an earlier
        // frame stays published.
        if (!module.isEnabled() || !module.hudEnabled()) {
            HudOverlayBounds.clear("stats.main");
            HudOverlayBounds.clear("stats.trackers");
            return;
        }
        Minecraft mc = Minecraft.getInstance();
        if (mc == null || mc.gui.hud.isHidden()) {
            HudOverlayBounds.clear("stats.main");
            HudOverlayBounds.clear("stats.trackers");
            return;
        }
        if (mc.player == null) {
            HudOverlayBounds.clear("stats.main");
            HudOverlayBounds.clear("stats.trackers");
            return;
        }
        // An open screen skips drawing but leaves the bounds that the last drawn frame published.
        if (mc.gui.screen() != null) return;

        Font fr = mc.font;
        List<Line> lines = collectLines();
        List<TrackerRow> trackers = module.showTrackersInHud() ? collectTrackers() : List.of();

        // An empty tracker list falls back to the single-bubble path, which also clears
        // "stats.trackers".
        boolean separateBubble = module.trackersSeparateBubble() && !trackers.isEmpty();
        if (separateBubble) {
            // In split mode the main bubble gets only the lines at the main anchor, and the second
            // bubble gets only the trackers at their own anchor and custom position.
            renderBubble(ctx, mc, fr, lines, List.of(), module.anchor(), module.customX(), module.customY(), "stats.main");
            renderBubble(ctx, mc, fr, List.of(), trackers, module.trackersAnchor(),
                module.trackersCustomX(), module.trackersCustomY(), "stats.trackers");
        } else {
            renderBubble(ctx, mc, fr, lines, trackers, module.anchor(), module.customX(), module.customY(), "stats.main");
            HudOverlayBounds.clear("stats.trackers");
        }
    }

    private void renderBubble(GuiGraphicsExtractor ctx, Minecraft mc, Font fr,
                               List<Line> lines, List<TrackerRow> trackers,
                               HudAnchor anchor, int customX, int customY, String boundsOwner) {
        // A bubble with nothing to show is skipped; the title alone is never shown (see below).
        if (lines.isEmpty() && trackers.isEmpty()) {
            HudOverlayBounds.clear(boundsOwner);
            return;
        }
        MutableComponent title = Component.translatable("prahyu-suite.stats.hud.title");
        // The title needs at least one line, so a trackers-only bubble never has one.
        boolean showTitleHere = module.titleEnabled() && !lines.isEmpty();
        int titleW = showTitleHere ? fr.width(title) : 0;

        int maxLabel = 0;
        int maxValue = 0;
        for (Line l : lines) {
            maxLabel = Math.max(maxLabel, fr.width(l.label));
            maxValue = Math.max(maxValue, fr.width(l.value));
        }

        int trackerMaxLabel = 0;
        int trackerMaxValue = 0;
        for (TrackerRow t : trackers) {
            trackerMaxLabel = Math.max(trackerMaxLabel, fr.width(t.label));
            trackerMaxValue = Math.max(trackerMaxValue, fr.width(t.value));
        }
        // For example, a 40 px widest label and a 12 px widest value give 16 + 4 + 40 + 6 + 12 =
        // 78 px.
        int trackerRowW = trackers.isEmpty() ? 0
            : (TRACKER_ICON + TRACKER_ICON_GAP + trackerMaxLabel + LABEL_VALUE_GAP + trackerMaxValue);

        // contentW is the widest of the title, the label-gap-value pair and the tracker row, and
        // every row is then aligned inside this width.
        int contentW = Math.max(titleW, maxLabel + LABEL_VALUE_GAP + maxValue);
        contentW = Math.max(contentW, trackerRowW);

        // With lineSpacing 2, lineH is 11, and three lines give 3 * 11 - 2 = 31 px, because the
        // spacing after the last line is removed.
        int lineH = LINE_HEIGHT_BASE + module.lineSpacing();
        int contentH = 0;
        if (showTitleHere) contentH += LINE_HEIGHT_BASE + TITLE_GAP;
        contentH += lines.size() * lineH;
        if (!lines.isEmpty()) contentH -= module.lineSpacing();

        if (!trackers.isEmpty()) {
            // This gap matches the one added before the divider in the draw loop, and it applies
            // only when something sits above the trackers. The draw loop also keeps the spacing of
            // the last line, which the lines above took back.
            if (!lines.isEmpty() || showTitleHere) contentH += TRACKER_BLOCK_GAP;
            if (!lines.isEmpty()) contentH += module.lineSpacing();
            // Tracker rows are at least 16 px tall because of the icon; for example, three rows
            // with spacing 2 add 3 * 18 - 2 = 52 px.
            int trackerLineH = Math.max(TRACKER_ICON, LINE_HEIGHT_BASE) + module.lineSpacing();
            contentH += trackers.size() * trackerLineH - module.lineSpacing();
            // Each change of kind between adjacent rows adds 3 px, the same as the separator step
            // in the draw loop; the rows come sorted by kind, so each kind adds at most one step.
            TrackedStat.Kind seen = null;
            for (TrackerRow t : trackers) {
                if (seen != null && seen != t.kind) contentH += 3;
                seen = t.kind;
            }
        }

        // Padding drops to zero when neither a background nor a border is drawn, so the text
        // touches the box edge.
        int padding = (!module.bgEnabled() && !module.borderEnabled()) ? 0 : module.bgPadding();
        // The accent bar's width is added to the box; on left anchors textX moves past it, and on
        // right anchors it sits to the right of contentRightX.
        int accentReserve = module.accentBarEnabled() ? ACCENT_BAR_W : 0;
        int boxW = contentW + padding * 2 + accentReserve;
        int boxH = contentH + padding * 2;

        // The scale is clamped to at least 0.1, and the scaled size is rounded up so that the
        // anchor math and the published bounds cover the whole box; for example, 81 px at 0.75 is
        // 60.75, which becomes 61.
        float scale = Math.max(0.1f, module.scale());
        int screenW = mc.getWindow().getGuiScaledWidth();
        int screenH = mc.getWindow().getGuiScaledHeight();
        int scaledBoxW = (int) Math.ceil(boxW * scale);
        int scaledBoxH = (int) Math.ceil(boxH * scale);
        int anchorX = anchorX(anchor, customX, screenW, scaledBoxW);
        int anchorY = anchorY(anchor, customY, screenH, scaledBoxH);
        boolean rightSide = isRightAnchored(anchor);

        // Everything up to popMatrix is drawn in unscaled box coordinates from (0, 0), and only
        // the published rectangle uses screen coordinates.
        ctx.pose().pushMatrix();
        ctx.pose().translate(anchorX, anchorY);
        ctx.pose().scale(scale, scale);

        if (module.bgEnabled()) ctx.fill(0, 0, boxW, boxH, module.bgColor());
        if (module.borderEnabled()) {
            int bw = module.borderWidth();
            int bc = module.borderColor();
            // The four strips (top, bottom, left, right) each lie inside the box and are bw thick,
            // so the border never grows the box.
            ctx.fill(0, 0, boxW, bw, bc);
            ctx.fill(0, boxH - bw, boxW, boxH, bc);
            ctx.fill(0, 0, bw, boxH, bc);
            ctx.fill(boxW - bw, 0, boxW, boxH, bc);
        }
        if (module.accentBarEnabled()) {
            // The accent bar is inset by the border width so that it runs inside the border on the
            // anchored side.
            int bw = module.borderEnabled() ? module.borderWidth() : 0;
            if (rightSide) {
                ctx.fill(boxW - bw - ACCENT_BAR_W, bw, boxW - bw, boxH - bw, module.accentBarColor());
            } else {
                ctx.fill(bw, bw, bw + ACCENT_BAR_W, boxH - bw, module.accentBarColor());
            }
        }

        // On right anchors the layout is mirrored, with labels flush against contentRightX and
        // values starting at textX.
        int textX = padding + (rightSide ? 0 : accentReserve);
        int textY = padding;
        int contentRightX = textX + contentW;

        if (showTitleHere) {
            int tx = rightSide ? contentRightX - fr.width(title) : textX;
            drawText(ctx, fr, title, tx, textY, module.titleColor());
            textY += LINE_HEIGHT_BASE + TITLE_GAP;
        }

        for (Line l : lines) {
            if (rightSide) {
                int lw = fr.width(l.label);
                drawText(ctx, fr, l.label, contentRightX - lw, textY, module.labelColor());
                drawText(ctx, fr, l.value, textX, textY, module.valueColor());
            } else {
                drawText(ctx, fr, l.label, textX, textY, module.labelColor());
                int vw = fr.width(l.value);
                drawText(ctx, fr, l.value, contentRightX - vw, textY, module.valueColor());
            }
            textY += lineH;
        }

        if (!trackers.isEmpty()) {
            // The divider keeps the label colour's RGB but forces alpha to 0x80, which makes it
            // half transparent.
            int divColor = (module.labelColor() & 0xFFFFFF) | 0x80000000;
            if (!lines.isEmpty() || showTitleHere) {
                // The divider is drawn 2 px below the last line, while textY moves on by
                // TRACKER_BLOCK_GAP, the same gap the height pass added.
                int divY = textY + 2;
                ctx.fill(textX, divY, contentRightX, divY + 1, divColor);
                textY += TRACKER_BLOCK_GAP;
            }
            int trackerLineH = Math.max(TRACKER_ICON, LINE_HEIGHT_BASE) + module.lineSpacing();
            // Vertical offset so the text sits roughly centred next to the 16px icon
            int textOffsetY = 4;
            TrackedStat.Kind lastKind = null;
            for (TrackerRow t : trackers) {
                if (lastKind != null && lastKind != t.kind) {
                    // This separator is shorter by 2 px at each end than the block divider, and
                    // the 3 px step matches the one counted in the height pass.
                    int divY = textY + 1;
                    ctx.fill(textX + 2, divY, contentRightX - 2, divY + 1, divColor);
                    textY += 3;
                }
                // The icon always sits at the outer edge, which is the right edge for right
                // anchors, and the label sits between the icon and the value.
                int iconX = rightSide ? contentRightX - TRACKER_ICON : textX;
                ctx.item(t.stack, iconX, textY);
                if (rightSide) {
                    int labelW = fr.width(t.label);
                    int labelX = iconX - TRACKER_ICON_GAP - labelW;
                    drawText(ctx, fr, t.label, labelX, textY + textOffsetY, module.labelColor());
                    drawText(ctx, fr, t.value, textX, textY + textOffsetY, module.valueColor());
                } else {
                    drawText(ctx, fr, t.label, iconX + TRACKER_ICON + TRACKER_ICON_GAP, textY + textOffsetY, module.labelColor());
                    int valueW = fr.width(t.value);
                    drawText(ctx, fr, t.value, contentRightX - valueW, textY + textOffsetY, module.valueColor());
                }
                textY += trackerLineH;
                lastKind = t.kind;
            }
        }

        ctx.pose().popMatrix();

        // The rectangle is in screen GUI coordinates with the scaled size, so it matches what the
        // pose transform drew.
        HudOverlayBounds.publish(boundsOwner,
            new HudOverlayBounds.Rect(anchorX, anchorY, scaledBoxW, scaledBoxH));
    }

    private void drawText(GuiGraphicsExtractor ctx, Font fr, Component text, int x, int y, int color) {
        ctx.text(fr, text, x, y, color, module.textShadow());
    }

    private static boolean isRightAnchored(HudAnchor a) {
        return a == HudAnchor.TOP_RIGHT || a == HudAnchor.MIDDLE_RIGHT || a == HudAnchor.BOTTOM_RIGHT;
    }

    /**
     * Fixed anchors keep a 4 px margin from the screen edge, and centre anchors centre the scaled
     * width; CUSTOM returns customX unchanged.
     */
    private int anchorX(HudAnchor anchor, int customX, int screenW, int scaledW) {
        return switch (anchor) {
            case TOP_LEFT, MIDDLE_LEFT, BOTTOM_LEFT -> 4;
            case TOP_CENTER, BOTTOM_CENTER -> (screenW - scaledW) / 2;
            case TOP_RIGHT, MIDDLE_RIGHT, BOTTOM_RIGHT -> screenW - scaledW - 4;
            case CUSTOM -> customX;
        };
    }

    /**
     * Bottom anchors keep a 40 px margin from the bottom edge; for example, with a screen height
     * of 240 and a scaled height of 61, the top is at 139.
     */
    private int anchorY(HudAnchor anchor, int customY, int screenH, int scaledH) {
        return switch (anchor) {
            case TOP_LEFT, TOP_CENTER, TOP_RIGHT -> 4;
            case MIDDLE_LEFT, MIDDLE_RIGHT -> (screenH - scaledH) / 2;
            case BOTTOM_LEFT, BOTTOM_CENTER, BOTTOM_RIGHT -> screenH - scaledH - 40;
            case CUSTOM -> customY;
        };
    }

    /**
     * The lines come in a fixed order: level, session stats, lifetime stats, then server time;
     * each enabled toggle adds exactly one line.
     */
    private List<Line> collectLines() {
        SessionStats.Counters s = SessionStats.session();
        SessionStats.Counters lt = SessionStats.lifetime();
        List<Line> out = new ArrayList<>();

        if (module.showLevel()) {
            int lvl = SessionStats.computeLevel();
            float p = SessionStats.computeLevelProgress();
            // For example, level 5 with progress 0.427 shows "[5] 43%".
            out.add(line("level", "[" + lvl + "] " + Math.round(p * 100) + "%"));
        }
        if (module.showXpLevel()) {
            int xpLvl = Minecraft.getInstance().player != null
                ? Minecraft.getInstance().player.experienceLevel : 0;
            out.add(line("xpLevel", String.valueOf(xpLvl)));
        }

        if (module.showSessionTime()) out.add(line("sessionTime", formatDuration(SessionStats.sessionDurationMs() / 1000L)));
        // The session kill count sums mob and player kills, and the session K/D uses the same sum.
        int sKills = s.mobKills.get() + s.playerKills.get();
        if (module.showSessionKills()) out.add(line("sessionKills", String.valueOf(sKills)));
        if (module.showSessionDeaths()) out.add(line("sessionDeaths", String.valueOf(s.deaths.get())));
        if (module.showSessionKD()) out.add(line("sessionKD", formatKD(sKills, s.deaths.get())));
        if (module.showStreak()) out.add(line("streak", String.valueOf(SessionStats.currentStreak())));
        if (module.showMaxStreak()) out.add(line("maxStreak", String.valueOf(s.maxStreak.get())));
        if (module.showSessionDamageTaken()) out.add(line("sessionDamageTaken", formatHearts(s.damageTaken10.get())));
        // xpGained is kept in hundredths, so 1234 shows as "12.34"; String.format uses the default
        // locale, so the decimal mark follows it.
        if (module.showSessionXp()) out.add(line("sessionXp", String.format("%.2f", s.xpGained.get() / 100f)));
        if (module.showSessionBlocks()) out.add(line("sessionBlocks", String.valueOf(s.blocksBroken.get())));
        if (module.showSessionBlocksPlaced()) out.add(line("sessionBlocksPlaced", String.valueOf(s.blocksPlaced.get())));
        if (module.showSessionItems()) out.add(line("sessionItems", String.valueOf(s.itemsUsed.get())));
        if (module.showSessionContainers()) out.add(line("sessionContainers", String.valueOf(s.containers.get())));
        if (module.showSessionJumps()) out.add(line("sessionJumps", String.valueOf(s.jumps.get())));
        // The distance counters are kept in centimetres and are divided by 100 to get metres
        // before formatting.
        if (module.showSessionWalk()) out.add(line("sessionWalk", formatDistance(s.distWalkedCm.get() / 100.0)));
        if (module.showSessionSprint()) out.add(line("sessionSprint", formatDistance(s.distSprintedCm.get() / 100.0)));
        if (module.showSessionFly()) out.add(line("sessionFly", formatDistance(s.distFlownCm.get() / 100.0)));
        if (module.showSessionSwim()) out.add(line("sessionSwim", formatDistance(s.distSwamCm.get() / 100.0)));
        if (module.showSessionFall()) out.add(line("sessionFall", formatDistance(s.distFallenCm.get() / 100.0)));

        // The lifetime kills line shows only mob kills, while totalKD below divides mob plus
        // player kills by deaths.
        if (module.showTotalKills()) out.add(line("totalKills", formatBigNumber(lt.mobKills.get())));
        if (module.showTotalPlayerKills()) out.add(line("totalPlayerKills", formatBigNumber(lt.playerKills.get())));
        if (module.showTotalDeaths()) out.add(line("totalDeaths", formatBigNumber(lt.deaths.get())));
        if (module.showTotalKD()) out.add(line("totalKD", formatKD(lt.mobKills.get() + lt.playerKills.get(), lt.deaths.get())));
        if (module.showTotalDamageTaken()) out.add(line("totalDamageTaken", formatHearts(lt.damageTaken10.get())));
        if (module.showTotalBlocks()) out.add(line("totalBlocks", formatBigNumber(lt.blocksBroken.get())));
        if (module.showTotalBlocksPlaced()) out.add(line("totalBlocksPlaced", formatBigNumber(lt.blocksPlaced.get())));
        if (module.showTotalItems()) out.add(line("totalItems", formatBigNumber(lt.itemsUsed.get())));
        if (module.showTotalContainers()) out.add(line("totalContainers", formatBigNumber(lt.containers.get())));
        if (module.showTotalJumps()) out.add(line("totalJumps", formatBigNumber(lt.jumps.get())));
        if (module.showTotalFood()) out.add(line("totalFood", formatBigNumber(lt.foodEaten.get())));
        if (module.showTotalWalk()) out.add(line("totalWalk", formatDistance(lt.distWalkedCm.get() / 100.0)));
        if (module.showTotalSprint()) out.add(line("totalSprint", formatDistance(lt.distSprintedCm.get() / 100.0)));
        if (module.showTotalFly()) out.add(line("totalFly", formatDistance(lt.distFlownCm.get() / 100.0)));
        if (module.showTotalSwim()) out.add(line("totalSwim", formatDistance(lt.distSwamCm.get() / 100.0)));
        if (module.showTotalFall()) out.add(line("totalFall", formatDistance(lt.distFallenCm.get() / 100.0)));
        if (module.showTotalMaxStreak()) out.add(line("totalMaxStreak", String.valueOf(lt.maxStreak.get())));
        if (module.showTotalMaxXpLevel()) out.add(line("totalMaxXpLevel", String.valueOf(lt.maxXpLevel.get())));
        if (module.showServerTime()) out.add(line("serverTime", formatLongDuration(SessionStats.currentServerTotalMs())));
        return out;
    }

    /**
     * Zero or negative input shows a dash, and seconds are dropped; for example, 90061000 ms is
     * 90061 s, which shows as "1j 01h", and 3599000 ms shows as "59m".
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

    /**
     * The rows are ordered by kind ordinal; List.sort is stable, so rows of the same kind keep
     * their snapshot order.
     */
    private List<TrackerRow> collectTrackers() {
        List<TrackerRow> out = new ArrayList<>();
        boolean sessionMode = module.trackersShowSession();
        List<TrackedStat> sorted = new ArrayList<>(TrackedStats.get().snapshot());
        // The sort works on a copy, so the snapshot list itself is left as it was.
        sorted.sort((a, b) -> Integer.compare(a.kind().ordinal(), b.kind().ordinal()));
        for (TrackedStat t : sorted) {
            ItemStack stack = stackForTracker(t);

            Identifier id = t.targetId();
            // The key follows the form kind.namespace.path. For example, an entity id
            // minecraft:zombie gives "entity.minecraft.zombie". Placed and broken blocks share the
            // "block" prefix. An item takes its own key, the block's one for a block item.
            String key = t.kind() == TrackedStat.Kind.ITEM_USED ? stack.getItem().getDescriptionId()
                : (t.kind() == TrackedStat.Kind.ENTITY_KILLED ? "entity" : "block")
                + "." + id.getNamespace() + "." + id.getPath();

            // A single module option picks the session count or the lifetime count for every row.
            int value = sessionMode ? t.session() : t.lifetime();
            out.add(new TrackerRow(t.kind(), stack,
                Component.translatable(key),
                Component.literal(String.valueOf(value))));
        }
        return out;
    }

    /**
     * Blocks show the item form of the block, items show themselves, and entity kills show a spawn
     * egg, or a player head when SpawnEggItem.byId finds none.
     */
    private static ItemStack stackForTracker(TrackedStat t) {
        return switch (t.kind()) {
            case BLOCK_BROKEN, BLOCK_PLACED -> {
                Block b = BuiltInRegistries.BLOCK.getValue(t.targetId());
                yield new ItemStack(b.asItem());
            }
            case ITEM_USED -> {
                Item item = BuiltInRegistries.ITEM.getValue(t.targetId());
                yield new ItemStack(item);
            }
            case ENTITY_KILLED -> {
                EntityType<?> et = BuiltInRegistries.ENTITY_TYPE.getValue(t.targetId());
                Holder<Item> egg = SpawnEggItem.byId(et).orElse(null);
                yield egg != null ? new ItemStack(egg.value()) : new ItemStack(Items.PLAYER_HEAD);
            }
        };
    }

    /**
     * Each label is a translation key under prahyu-suite.stats.line., and the value is literal
     * text.
     */
    private static Line line(String key, String value) {
        return new Line(Component.translatable("prahyu-suite.stats.line." + key), Component.literal(value));
    }

    /**
     * Under a minute the seconds are shown, under an hour m:ss, and above that hours and minutes;
     * for example, 59 gives "59s", 125 gives "2:05" and 3725 gives "1h 02m".
     */
    private static String formatDuration(long seconds) {
        if (seconds < 60) return seconds + "s";
        long h = seconds / 3600;
        long m = (seconds / 60) % 60;
        long sec = seconds % 60;
        if (h > 0) return String.format("%dh %02dm", h, m);
        return String.format("%d:%02d", m, sec);
    }

    /**
     * With zero deaths the kill count is used as the ratio, so 7 kills and 0 deaths give "7.00",
     * while 7 kills and 2 deaths give "3.50".
     */
    private static String formatKD(int kills, int deaths) {
        if (deaths == 0) return kills == 0 ? "0.00" : String.format("%.2f", (float) kills);
        return String.format("%.2f", (float) kills / deaths);
    }

    /**
     * One decimal is kept above each threshold; for example, 1500 gives "1.5k", 2345678 gives
     * "2.3M", and 999 stays "999".
     */
    private static String formatBigNumber(long n) {
        if (n >= 1_000_000) return String.format("%.1fM", n / 1_000_000f);
        if (n >= 1000) return String.format("%.1fk", n / 1000f);
        return String.valueOf(n);
    }

    /**
     * Below 1000 m the distance is rounded to whole metres, so 1234.5 m shows as "1.2 km" and 87.6
     * m as "88 m".
     */
    private static String formatDistance(double meters) {
        if (meters >= 1000.0) return String.format("%.1f km", meters / 1000.0);
        return String.format("%.0f m", meters);
    }

    /**
     * Dividing by 20 turns the counter into hearts; for example, 45 gives 2.25, which shows as
     * "2.3 ♥".
     */
    private static String formatHearts(long tenthsOfHalfHeart) {
        return String.format("%.1f ♥", tenthsOfHalfHeart / 20.0);
    }

    /**
     * A label and value pair shown in two aligned columns.
     */
    private record Line(Component label, Component value) {}

    /**
     * kind is used only for the separators between groups, and stack is the icon drawn beside the
     * row.
     */
    private record TrackerRow(TrackedStat.Kind kind, ItemStack stack, Component label, Component value) {}
}
