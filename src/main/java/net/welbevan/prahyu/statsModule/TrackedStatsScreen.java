/*
 * Draws a pausing modal that lists each tracker from TrackedStats with its icon, name, kind and a
 * "lifetime (session)" count, and lets the user remove rows, scroll the list, open
 * AddTrackerScreen or return to the parent screen. Each frame and each click takes a fresh
 * snapshot() of the store, so the view needs no refresh hook and shows counts from onEvent() as
 * they change. Layout is derived from width and height through the modal-content and list helper
 * methods, which drawList, mouseClicked and maxScroll share so that drawn rows and hit tests line
 * up. The only view state is the scroll offset in pixels.
 */
package net.welbevan.prahyu.statsModule;

import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.SpawnEggItem;
import net.welbevan.prahyu.compat.McCompat;

import org.lwjgl.glfw.GLFW;

/**
 * Modal list of {@link TrackedStat} entries with buttons to add a tracker
 * and close the screen, and a per-row remove control.
 */
public final class TrackedStatsScreen extends Screen {

    private static final String PROVENANCE_MARKER = "Pra'Hyu Suite — proprietary — see LICENSE for terms";

    private static final int OVERLAY_TINT  = 0xD00A0C10;
    private static final int MODAL_BG      = 0xF0181C24;
    private static final int CARD_BG_DEEP  = 0xF0101622;
    private static final int CARD_BORDER   = 0xFF2A3140;
    private static final int CARD_ACCENT   = 0xFFD4D6F4;
    private static final int TEXT_PRIMARY  = 0xFFFFFFFF;
    private static final int TEXT_DIM      = 0xFF9090B0;
    private static final int ROW_HOVER     = 0x20FFFFFF;
    private static final int REMOVE_IDLE   = 0x30FF7E7E;
    private static final int REMOVE_HOVER  = 0xFFB52A2A;

    private static final int MODAL_MARGIN  = 24;
    private static final int MODAL_PAD     = 12;
    private static final int HEADER_H      = 28;
    private static final int ROW_H         = 24;
    private static final int REMOVE_BTN    = 12;
    private static final int BOTTOM_BAR    = 44;

    private final Screen parent;
    /**
     * Pixel offset of the list content, kept between 0 and maxScroll() by mouseScrolled and by the
     * remove click.
     */
    private int scroll;

    public TrackedStatsScreen(Screen parent) {
        super(Component.translatable("prahyu-suite.stats.tracked.title"));
        this.parent = parent;
    }

    /**
     * Margin 24 plus padding 12 puts content at x 36; the modal top sits 8 pixels above the
     * margin, so content y is 24 - 8 + 12 = 28.
     */
    private int modalContentX() { return MODAL_MARGIN + MODAL_PAD; }
    private int modalContentY() { return MODAL_MARGIN - 8 + MODAL_PAD; }
    private int modalContentW() { return width - 2 * (MODAL_MARGIN + MODAL_PAD); }
    /**
     * Below the 28-pixel header and a 4-pixel gap, so the list starts at y 60.
     */
    private int listY()         { return modalContentY() + HEADER_H + 4; }
    /**
     * Leaves the 44-pixel bottom bar and one padding below; at height 240 the list is 240 - 44 -
     * 60 - 12 = 124 pixels tall.
     */
    private int listH()         { return height - BOTTOM_BAR - listY() - MODAL_PAD; }

    @Override
    protected void init() {
        // Two 120-wide buttons with an 8-pixel gap are centred as one 248-pixel block; at width
        // 320 they start at x 36 and 164, and y = height - 28 puts them below the modal, which
        // ends at height - 44.
        int btnW = 120;
        int gap = 8;
        int totalW = btnW * 2 + gap;
        int y = height - 28;

        addRenderableWidget(
            Button.builder(
                Component.translatable("prahyu-suite.stats.tracked.add"),
                b -> McCompat.openScreen(Minecraft.getInstance(), new AddTrackerScreen(this)))
            .bounds((width - totalW) / 2, y, btnW, 20)
            .build()
        );
        addRenderableWidget(
            Button.builder(Component.translatable("prahyu-suite.stats.tracked.close"), b -> onClose())
                .bounds((width - totalW) / 2 + btnW + gap, y, btnW, 20)
                .build()
        );
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        // Dims everything behind the modal.
        g.fill(0, 0, width, height, OVERLAY_TINT);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        int modalX = MODAL_MARGIN;
        int modalY = MODAL_MARGIN - 8;
        int modalW = width - 2 * MODAL_MARGIN;
        // The modal runs from y 16 down to the top of the bottom bar, so its height is height -
        // 60.
        int modalH = height - modalY - BOTTOM_BAR;
        g.fill(modalX, modalY, modalX + modalW, modalY + modalH, MODAL_BG);
        g.fill(modalX, modalY, modalX + modalW, modalY + 1, CARD_BORDER);
        g.fill(modalX, modalY + modalH - 1, modalX + modalW, modalY + modalH, CARD_BORDER);
        g.fill(modalX, modalY, modalX + 1, modalY + modalH, CARD_BORDER);
        g.fill(modalX + modalW - 1, modalY, modalX + modalW, modalY + modalH, CARD_BORDER);
        // A 3-pixel accent stripe drawn over the left border.
        g.fill(modalX, modalY, modalX + 3, modalY + modalH, CARD_ACCENT);

        g.text(font,
            title.copy().withStyle(ChatFormatting.BOLD),
            modalX + MODAL_PAD, modalY + 4, CARD_ACCENT, true);

        // One snapshot per frame feeds both the count label and drawList, so the two agree.
        List<TrackedStat> trackers = TrackedStats.get().snapshot();
        Component count = Component.translatable(
            "prahyu-suite.stats.tracked.count", trackers.size());
        g.text(font, count,
            modalX + modalW - MODAL_PAD - font.width(count),
            modalY + 5, TEXT_DIM, true);

        // Render widgets first, then the custom-drawn list.
        super.extractRenderState(g, mouseX, mouseY, partialTick);

        drawList(g, mouseX, mouseY, trackers);
    }

    private void drawList(GuiGraphicsExtractor g, int mouseX, int mouseY, List<TrackedStat> trackers) {
        int x = modalContentX();
        int y = listY();
        int w = modalContentW();
        int h = listH();

        // Panel chrome.
        g.fill(x, y, x + w, y + h, CARD_BG_DEEP);
        g.fill(x, y, x + w, y + 1, CARD_BORDER);
        g.fill(x, y + h - 1, x + w, y + h, CARD_BORDER);
        g.fill(x, y, x + 1, y + h, CARD_BORDER);
        g.fill(x + w - 1, y, x + w, y + h, CARD_BORDER);
        g.fill(x, y, x + 2, y + h, CARD_ACCENT);

        if (trackers.isEmpty()) {
            Component empty = Component.translatable("prahyu-suite.stats.tracked.empty");
            g.text(font, empty,
                x + (w - font.width(empty)) / 2,
                y + (h / 2) - 4,
                TEXT_DIM, true);
            return;
        }

        // The scissor starts past the 2-pixel accent and stays inside the 1-pixel borders,
        // clipping rows that are only partly scrolled into view.
        g.enableScissor(x + 2, y + 1, x + w - 1, y + h - 1);
        for (int i = 0; i < trackers.size(); i++) {
            // Rows begin 4 pixels below the panel top and move up by the scroll offset; with
            // scroll 30, row 2 sits at y + 4 + 48 - 30 = y + 22.
            int ry = y + 4 + i * ROW_H - scroll;
            // Rows wholly above or below the panel are skipped; partly visible ones are drawn and
            // left to the scissor.
            if (ry + ROW_H < y || ry > y + h) continue;
            TrackedStat t = trackers.get(i);
            ItemStack icon = stackFor(t);
            boolean rowHover = mouseX >= x + 3 && mouseX < x + w - 2
                && mouseY >= ry && mouseY < ry + ROW_H;
            if (rowHover) g.fill(x + 3, ry, x + w - 2, ry + ROW_H, ROW_HOVER);
            // Item icons are 16 pixels wide, so text at x + 30 clears an icon drawn from x + 8.
            g.item(icon, x + 8, ry + 3);
            g.text(font, labelFor(t), x + 30, ry + 2, TEXT_PRIMARY, true);
            g.text(font,
                Component.translatable("prahyu-suite.stats.tracked.kind." + t.kind().name().toLowerCase(Locale.ROOT)),
                x + 30, ry + 13, TEXT_DIM, false);

            // Right-aligned counter pair "lifetime (session)".
            int rx = removeBtnX(x, w);
            Component value = Component.literal(t.lifetime() + "  (" + t.session() + ")")
                .copy().withStyle(ChatFormatting.BOLD);
            g.text(font, value,
                rx - 10 - font.width(value),
                ry + 8, CARD_ACCENT, true);

            // × remove button, the cross drawn as two diagonal pixel lines.
            int ry2 = ry + (ROW_H - REMOVE_BTN) / 2;
            boolean removeHover = mouseX >= rx && mouseX < rx + REMOVE_BTN
                && mouseY >= ry2 && mouseY < ry2 + REMOVE_BTN;
            g.fill(rx, ry2, rx + REMOVE_BTN, ry2 + REMOVE_BTN,
                removeHover ? REMOVE_HOVER : REMOVE_IDLE);
            int cross = removeHover ? 0xFFFFFFFF : 0xFFFFC8C8;
            // Each diagonal is six 1-pixel squares from offset 3 to 8, leaving a 3-pixel margin on
            // each side of the 12-pixel box.
            for (int k = 0; k < 6; k++) {
                g.fill(rx + 3 + k, ry2 + 3 + k, rx + 4 + k, ry2 + 4 + k, cross);
                g.fill(rx + 3 + k, ry2 + REMOVE_BTN - 4 - k, rx + 4 + k, ry2 + REMOVE_BTN - 3 - k, cross);
            }
        }
        g.disableScissor();
    }

    private static int removeBtnX(int listX, int listW) {
        // The button's right edge sits 8 pixels inside the list's right side.
        return listX + listW - REMOVE_BTN - 8;
    }

    private int maxScroll(int rowCount) {
        // Total row height plus 8 pixels of padding, minus the visible height, never negative; ten
        // rows in a 124-pixel list give 10 * 24 + 8 - 124 = 124.
        return Math.max(0, rowCount * ROW_H + 8 - listH());
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // Widgets get the click first, so the buttons take priority over the list; after that only
        // the left button (0) is handled.
        if (super.mouseClicked(event, doubleClick)) return true;
        if (event.button() != 0) return false;

        int x = modalContentX();
        int y = listY();
        int w = modalContentW();
        int h = listH();
        double mx = event.x();
        double my = event.y();
        // Clicks outside the list panel fall through unhandled.
        if (mx < x || mx >= x + w || my < y || my >= y + h) return false;

        List<TrackedStat> trackers = TrackedStats.get().snapshot();
        // Maps the click back to a row by undoing the 4-pixel top gap and the scroll; at scroll 0,
        // a click 34 pixels below the panel top gives (34 - 4) / 24 = 1, the second row.
        int index = ((int) my - y - 4 + scroll) / ROW_H;
        if (index < 0 || index >= trackers.size()) return false;

        int rx = removeBtnX(x, w);
        if (mx >= rx && mx < rx + REMOVE_BTN) {
            TrackedStat t = trackers.get(index);
            TrackedStats.get().remove(t.kind(), t.targetId());
            // trackers was captured before the removal, so size - 1 is the new count; the offset
            // is pulled back when the shorter list no longer reaches it, e.g. from 124 to 100 when
            // ten rows become nine in a 124-pixel list.
            scroll = Math.min(scroll, maxScroll(Math.max(0, trackers.size() - 1)));
            return true;
        }
        return false;
    }

    @Override
    public boolean mouseScrolled(double mx, double my, double hAmount, double vAmount) {
        int max = maxScroll(TrackedStats.get().size());
        // A positive vAmount lowers the offset, and one full notch moves one 24-pixel row; the
        // result is clamped to 0..max and the event is always consumed.
        scroll = Math.max(0, Math.min(max, scroll - (int)(vAmount * ROW_H)));
        return true;
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        // Escape returns to the parent screen like the Close button.
        if (event.key() == GLFW.GLFW_KEY_ESCAPE) { onClose(); return true; }
        return super.keyPressed(event);
    }

    @Override
    public void onClose() {
        // Reopens the parent rather than returning to the game, for both the Close button and
        // Escape.
        McCompat.openScreen(Minecraft.getInstance(), parent);
    }

    /**
     * Pauses a single-player game while the list is open.
     */
    @Override
    public boolean isPauseScreen() { return true; }

    /** Translation key for the tracker's primary target. */
    private static Component labelFor(TrackedStat t) {
        Identifier id = t.targetId();
        // The switch has no default, so each Kind constant needs a case here and in stackFor; a
        // new constant fails compilation until both are updated. Entity and block keys are built
        // from namespace and path, e.g. minecraft:zombie gives entity.minecraft.zombie.
        return switch (t.kind()) {
            case ENTITY_KILLED -> Component.translatable("entity." + id.getNamespace() + "." + id.getPath());
            // An item takes its own key, the block's one for a block item.
            case ITEM_USED     -> Component.translatable(BuiltInRegistries.ITEM.getValue(id).getDescriptionId());
            case BLOCK_BROKEN, BLOCK_PLACED
                               -> Component.translatable("block." + id.getNamespace() + "." + id.getPath());
        };
    }

    /** Decorative icon: spawn egg for an entity row (player head if none), block-as-item for a block, raw item for an item. */
    private static ItemStack stackFor(TrackedStat t) {
        return switch (t.kind()) {
            case ENTITY_KILLED -> {
                Identifier id = t.targetId();
                EntityType<?> et = BuiltInRegistries.ENTITY_TYPE.getValue(id);
                // byId yields an empty Optional for entity types that have no spawn egg.
                Holder<Item> egg = SpawnEggItem.byId(et).orElse(null);
                yield egg != null ? new ItemStack(egg.value()) : new ItemStack(Items.PLAYER_HEAD);
            }
            case ITEM_USED -> new ItemStack(BuiltInRegistries.ITEM.getValue(t.targetId()));
            // A block with no item form maps to air through asItem().
            case BLOCK_BROKEN, BLOCK_PLACED -> new ItemStack(BuiltInRegistries.BLOCK.getValue(t.targetId()).asItem());
        };
    }
}
