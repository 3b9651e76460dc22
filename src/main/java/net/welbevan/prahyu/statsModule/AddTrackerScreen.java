/*
 * Shows a modal where the player picks a block, item or entity to track for a TrackedStat.Kind
 * chosen by the tabs at the top. The search box filters registry entries by identifier, and a
 * scrollable grid of item icons shows the matches. A left click on a cell passes the kind and the
 * entry's identifier to TrackedStats.get().add and returns to the parent screen. The filtered list
 * is cached and rebuilt when the kind or query changes, and drawing, scroll limits and click
 * hit-testing all read that same list, so a clicked index matches the drawn cell. Layout offsets
 * are recomputed from width and height in drawTabBar, drawGrid, mouseClicked and maxScroll from
 * shared constants, so they must stay in step.
 */
package net.welbevan.prahyu.statsModule;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.SpawnEggItem;
import net.minecraft.world.level.block.Block;

import org.lwjgl.glfw.GLFW;

/** Modal d'ajout d'un compteur tracké. Tabs en haut pour choisir le type, grille d'icônes
 *  filtrable en dessous.
 *
 *  <p>Le bouton fermer en bas (100×20) est un widget vanilla.</p>
 */
public final class AddTrackerScreen extends Screen {

    /** Marqueur de provenance. */
    @SuppressWarnings("unused")
    private static final String PROVENANCE_MARKER =
            "Pra'Hyu Suite — proprietary — see LICENSE for terms";

    // Palette inline — modal technique, pas principal.
    private static final int OVERLAY_TINT = 0xD00A0C10;
    private static final int MODAL_BG = 0xF0181C24;
    private static final int CARD_BG_DEEP = 0xF0101622;
    private static final int CARD_BORDER = 0xFF2A3140;
    private static final int CARD_ACCENT = 0xFFD4D6F4;
    private static final int TEXT_DIM = 0xFF9090B0;
    private static final int CELL_HOVER = 0x40D4D6F4;
    /** Couleur d'un tab actif — la tab bar n'utilise pas cette constante. */
    @SuppressWarnings("unused")
    private static final int TAB_ACTIVE = 0xFFD4D6F4;
    private static final int TAB_INACTIVE = 0xFF9090B0;

    /**
     * Layout sizes in pixels; with these values the content origin is at (36, 28), because the
     * modal top sits 8 px above the margin.
     */
    private static final int MODAL_MARGIN = 24;
    private static final int MODAL_PAD = 12;
    private static final int HEADER_H = 28;
    private static final int TAB_BAR_H = 24;
    private static final int SEARCH_H = 22;
    /**
     * Each grid cell is a 22 px square; the 16 px item icon is drawn 3 px in from its corner.
     */
    private static final int CELL_SIZE = 22;

    private final Screen parent;
    private EditBox search;
    /**
     * Selected tab; starts on BLOCK_BROKEN and is changed only by a tab click in mouseClicked.
     */
    private TrackedStat.Kind kind = TrackedStat.Kind.BLOCK_BROKEN;
    /**
     * Vertical grid offset in pixels, kept within 0..maxScroll() by mouseScrolled and reset to 0
     * when the tab or query changes.
     */
    private int scroll;

    /** Cache de la liste filtrée — recompute sur tab change / search change uniquement. */
    private List<Candidate> filteredCache;
    /**
     * Cache key; lastKind starts null, but the cache starts null too, so the first candidates()
     * call builds the list.
     */
    private String lastQuery = "";
    private TrackedStat.Kind lastKind;

    public AddTrackerScreen(Screen parent) {
        super(Component.translatable("prahyu-suite.stats.tracked.add.title"));
        this.parent = parent;
    }

    private int modalContentX() { return MODAL_MARGIN + MODAL_PAD; }
    private int modalContentY() { return MODAL_MARGIN - 8 + MODAL_PAD; }
    /**
     * Leaves margin and padding on both sides: on an 854 px wide screen this is 854 - 72 = 782.
     */
    private int modalContentW() { return width - 2 * (MODAL_MARGIN + MODAL_PAD); }

    @Override
    protected void init() {
        // The search box sits under the header and tab bar: 28 + 28 + 24 + 6 gives y 86.
        int searchY = modalContentY() + HEADER_H + TAB_BAR_H + 6;
        search = new EditBox(font, modalContentX() + 4, searchY, modalContentW() - 8, SEARCH_H,
                Component.translatable("prahyu-suite.stats.tracked.add.search"));
        search.setMaxLength(48);
        search.setHint(Component.translatable("prahyu-suite.stats.tracked.add.search"));
        // Any text change drops the cache and scrolls back to the top, so a shorter result list is
        // never left scrolled past its end.
        search.setResponder(s -> { filteredCache = null; scroll = 0; });
        addRenderableWidget(search);
        setInitialFocus(search);

        // The centered close button sits 28 px above the bottom edge, below the modal, which ends
        // at height - 44.
        addRenderableWidget(Button.builder(
                Component.translatable("prahyu-suite.stats.tracked.close"),
                b -> Minecraft.getInstance().setScreenAndShow(parent))
                .bounds((width - 100) / 2, height - 28, 100, 20).build());
    }

    /** Overlay sombre plein écran derrière le modal. */
    @Override
    public void extractBackground(GuiGraphicsExtractor ctx, int mouseX, int mouseY, float delta) {
        ctx.fill(0, 0, width, height, OVERLAY_TINT);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor ctx, int mouseX, int mouseY, float delta) {
        // Modal bg + accent gauche.
        int modalX = MODAL_MARGIN;
        int modalY = MODAL_MARGIN - 8;
        int modalW = width - 2 * MODAL_MARGIN;
        // The modal spans y 16 to height - 44, keeping the strip for the close button free.
        int modalH = height - modalY - 44;
        ctx.fill(modalX, modalY, modalX + modalW, modalY + modalH, MODAL_BG);
        ctx.fill(modalX, modalY, modalX + modalW, modalY + 1, CARD_BORDER);
        ctx.fill(modalX, modalY + modalH - 1, modalX + modalW, modalY + modalH, CARD_BORDER);
        ctx.fill(modalX, modalY, modalX + 1, modalY + modalH, CARD_BORDER);
        ctx.fill(modalX + modalW - 1, modalY, modalX + modalW, modalY + modalH, CARD_BORDER);
        // The 3 px accent strip is drawn over the left border line.
        ctx.fill(modalX, modalY, modalX + 3, modalY + modalH, CARD_ACCENT);

        int hdrY = modalY + 4;
        ctx.text(font, title.copy().withStyle(ChatFormatting.BOLD), modalX + 12, hdrY, CARD_ACCENT, true);

        // Widgets are drawn after the frame so the search box appears on top of it; the tab bar
        // and grid follow.
        super.extractRenderState(ctx, mouseX, mouseY, delta);

        drawTabBar(ctx, mouseX, mouseY);
        drawGrid(ctx, mouseX, mouseY);
    }

    /** Tab bar : tab actif fond teinté + texte accent, inactif bg transparent + texte gris,
     *  hover teinte légère. */
    private void drawTabBar(GuiGraphicsExtractor ctx, int mouseX, int mouseY) {
        TrackedStat.Kind[] kinds = TrackedStat.Kind.values();
        int cx = modalContentX();
        int cw = modalContentW();
        // Tabs split the content width by integer division; mouseClicked uses the same formula so
        // hit areas match the drawn tabs.
        int tabW = cw / kinds.length;
        int tabY = modalContentY() + HEADER_H + 2;
        for (int i = 0; i < kinds.length; i++) {
            int tx = cx + i * tabW;
            boolean active = kinds[i] == kind;
            // The hover area is 20 px high (TAB_BAR_H - 4), the same rectangle mouseClicked tests.
            boolean hover = mouseX >= tx && mouseX < tx + tabW && mouseY >= tabY && mouseY < tabY + TAB_BAR_H - 4;
            int bg = active ? CELL_HOVER : (hover ? 0x20FFFFFF : 0x00000000);
            ctx.fill(tx + 2, tabY, tx + tabW - 2, tabY + TAB_BAR_H - 4, bg);
            if (active) {
                ctx.fill(tx + 2, tabY + TAB_BAR_H - 5, tx + tabW - 2, tabY + TAB_BAR_H - 4, CARD_ACCENT);
            }
            // The label key comes from the enum constant name in lower case, e.g. BLOCK_BROKEN
            // gives the key ending in kind.block_broken.
            Component label = Component.translatable("prahyu-suite.stats.tracked.kind." + kinds[i].name().toLowerCase(Locale.ROOT));
            int lw = font.width(label);
            ctx.text(font, label, tx + (tabW - lw) / 2, tabY + 6,
                    active ? CARD_ACCENT : TAB_INACTIVE, true);
        }
    }

    private void drawGrid(GuiGraphicsExtractor ctx, int mouseX, int mouseY) {
        int gridX = modalContentX();
        // The grid starts below the search box at 86 + 22 + 6 = y 114; its height works out to
        // height - 174, e.g. 306 on a 480 px screen.
        int gridY = modalContentY() + HEADER_H + TAB_BAR_H + 6 + SEARCH_H + 6;
        int gridW = modalContentW();
        int gridH = height - 44 - gridY - MODAL_PAD - 4;
        ctx.fill(gridX, gridY, gridX + gridW, gridY + gridH, CARD_BG_DEEP);
        ctx.fill(gridX, gridY, gridX + gridW, gridY + 1, CARD_BORDER);
        ctx.fill(gridX, gridY + gridH - 1, gridX + gridW, gridY + gridH, CARD_BORDER);
        ctx.fill(gridX, gridY, gridX + 1, gridY + gridH, CARD_BORDER);
        ctx.fill(gridX + gridW - 1, gridY, gridX + gridW, gridY + gridH, CARD_BORDER);
        ctx.fill(gridX, gridY, gridX + 2, gridY + gridH, CARD_ACCENT);

        List<Candidate> all = candidates();
        if (all.isEmpty()) {
            String empty = Component.translatable("prahyu-suite.stats.tracked.add.noMatch").getString();
            int ew = font.width(empty);
            ctx.text(font, Component.literal(empty),
                    gridX + (gridW - ew) / 2, gridY + gridH / 2 - 4, TEXT_DIM, true);
            return;
        }

        // With gridW 782 this gives (782 - 8) / 22 = 35 cells per row; Math.max keeps at least one
        // column so the row division never divides by zero.
        int cellsPerRow = Math.max(1, (gridW - 8) / CELL_SIZE);
        int rows = (int) Math.ceil(all.size() / (double) cellsPerRow);

        // The scissor keeps partly scrolled cells from drawing over the grid border.
        ctx.enableScissor(gridX + 2, gridY + 2, gridX + gridW - 2, gridY + gridH - 2);
        Candidate hoveredCandidate = null;
        for (int i = 0; i < all.size(); i++) {
            int col = i % cellsPerRow;
            int row = i / cellsPerRow;
            int cx = gridX + 4 + col * CELL_SIZE;
            // scroll shifts every row up by the same pixel count; mouseClicked adds it back to map
            // a click to a row.
            int cy = gridY + 4 + row * CELL_SIZE - scroll;
            // Cells wholly outside the grid are skipped. Cells partly outside are clipped by the
            // scissor, and only their part inside the grid can be hovered, as in mouseClicked.
            if (cy + CELL_SIZE < gridY || cy > gridY + gridH) continue;
            boolean hover = mouseX >= cx && mouseX < cx + CELL_SIZE && mouseY >= cy && mouseY < cy + CELL_SIZE
                    && mouseY >= gridY && mouseY < gridY + gridH;
            if (hover) {
                ctx.fill(cx, cy, cx + CELL_SIZE, cy + CELL_SIZE, CELL_HOVER);
                hoveredCandidate = all.get(i);
            }
            ctx.item(all.get(i).stack, cx + 3, cy + 3);
        }
        ctx.disableScissor();
        // The tooltip is queued after the scissor is released, so it is not clipped to the grid.
        if (hoveredCandidate != null) {
            ctx.setTooltipForNextFrame(font, hoveredCandidate.tooltipLines, Optional.empty(), mouseX, mouseY);
        }

        // The hint appears when rows plus 8 px of padding exceed the grid height, the same
        // condition under which maxScroll() is positive.
        if (rows * CELL_SIZE + 8 > gridH) {
            String hint = "↑↓ molette";
            ctx.text(font, Component.literal(hint), gridX + gridW - font.width(hint) - 6,
                    gridY + gridH - 10, TEXT_DIM, false);
        }
    }

    private List<Candidate> candidates() {
        String q = search != null ? search.getValue().toLowerCase(Locale.ROOT).trim() : "";
        // The query is lower-cased and trimmed before comparison, so "Stone " and "stone" reuse
        // the same cached list.
        if (filteredCache != null && q.equals(lastQuery) && kind == lastKind) return filteredCache;
        lastQuery = q;
        lastKind = kind;
        List<Candidate> out = new ArrayList<>();
        // Entries keep registry iteration order, which is the order drawn in the grid and indexed
        // by clicks.
        switch (kind) {
            case BLOCK_BROKEN, BLOCK_PLACED -> {
                for (Block b : BuiltInRegistries.BLOCK) {
                    Identifier id = BuiltInRegistries.BLOCK.getKey(b);
                    Item asItem = b.asItem();
                    // Blocks with no item form are skipped, since each grid cell needs an item
                    // stack as its icon.
                    if (asItem == Items.AIR) continue;
                    if (!matches(id, q)) continue;
                    out.add(new Candidate(id, new ItemStack(asItem), tooltipFor("block", id)));
                }
            }
            case ITEM_USED -> {
                for (Item it : BuiltInRegistries.ITEM) {
                    Identifier id = BuiltInRegistries.ITEM.getKey(it);
                    // Block items are left out of this tab; blocks with an item form are listed
                    // under the block tabs.
                    if (it == Items.AIR || it instanceof BlockItem) continue;
                    if (!matches(id, q)) continue;
                    out.add(new Candidate(id, new ItemStack(it), tooltipFor("item", id)));
                }
            }
            case ENTITY_KILLED -> {
                for (EntityType<?> et : BuiltInRegistries.ENTITY_TYPE) {
                    Identifier id = BuiltInRegistries.ENTITY_TYPE.getKey(et);
                    if (!matches(id, q)) continue;
                    // Entity types without a default attribute supplier are skipped.
                    if (!DefaultAttributes.hasSupplier(et)) continue;
                    Optional<Holder<Item>> egg = SpawnEggItem.byId(et);
                    // Entities without a spawn egg fall back to a player head icon.
                    ItemStack icon = egg.isPresent() ? new ItemStack(egg.get()) : new ItemStack(Items.PLAYER_HEAD);
                    out.add(new Candidate(id, icon, tooltipFor("entity", id)));
                }
            }
            // Any other kind yields an empty list, which drawGrid shows as the no-match message.
            default -> {
            }
        }
        filteredCache = out;
        return out;
    }

    private static boolean matches(Identifier id, String q) {
        if (q.isEmpty()) return true;
        // Substring match against the lower-cased query: "stone" matches minecraft:stone and
        // minecraft:cobblestone through the path, while "minecraft:st" can match only the full id.
        return id.getPath().contains(q) || id.toString().contains(q);
    }

    private static List<Component> tooltipFor(String prefix, Identifier id) {
        List<Component> list = new ArrayList<>();
        // Builds keys such as block.minecraft.stone from prefix, namespace and path, the pattern
        // the game uses for translated names.
        list.add(Component.translatable(prefix + "." + id.getNamespace() + "." + id.getPath()));
        list.add(Component.literal(id.toString()).copy().withStyle(ChatFormatting.DARK_GRAY));
        return list;
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // Widgets get the click first, so clicks on the search box or close button never reach tab
        // or grid handling.
        if (super.mouseClicked(event, doubleClick)) return true;
        double mx = event.x();
        double my = event.y();
        int btn = event.button();
        // Only the left button (0) selects tabs or cells.
        if (btn != 0) return false;

        // Tab clicks
        TrackedStat.Kind[] kinds = TrackedStat.Kind.values();
        int cx = modalContentX();
        int cw = modalContentW();
        int tabW = cw / kinds.length;
        int tabY = modalContentY() + HEADER_H + 2;
        for (int i = 0; i < kinds.length; i++) {
            int tx = cx + i * tabW;
            if (mx >= tx && mx < tx + tabW && my >= tabY && my < tabY + TAB_BAR_H - 4) {
                // A click on the tab that is already active is consumed without resetting the
                // cache or scroll.
                if (kind != kinds[i]) {
                    kind = kinds[i];
                    filteredCache = null;
                    scroll = 0;
                }
                return true;
            }
        }

        // Grid clicks
        int gridX = cx;
        int gridY = modalContentY() + HEADER_H + TAB_BAR_H + 6 + SEARCH_H + 6;
        int gridW = cw;
        int gridH = height - 44 - gridY - MODAL_PAD - 4;
        // Clicks outside the grid rectangle are ignored, so a cell scrolled partly out of view
        // cannot be hit outside the grid.
        if (mx < gridX || mx >= gridX + gridW || my < gridY || my >= gridY + gridH) return false;
        int cellsPerRow = Math.max(1, (gridW - 8) / CELL_SIZE);
        // Example with 35 cells per row: a click 54 px right of and 34 px below the grid origin
        // with scroll 22 gives col (54 - 4) / 22 = 2, row (34 - 4 + 22) / 22 = 2, and index 2 * 35
        // + 2 = 72.
        int col = (int) (mx - gridX - 4) / CELL_SIZE;
        int row = (int) (my - gridY - 4 + scroll) / CELL_SIZE;
        if (col < 0 || col >= cellsPerRow || row < 0) return false;
        int idx = row * cellsPerRow + col;
        List<Candidate> list = candidates();
        // Empty cells past the last entry of the final row hit no candidate and are ignored.
        if (idx < 0 || idx >= list.size()) return false;
        Candidate c = list.get(idx);
        TrackedStats.get().add(kind, c.targetId);
        Minecraft.getInstance().setScreenAndShow(parent);
        return true;
    }

    @Override
    public boolean mouseScrolled(double mx, double my, double hAmount, double vAmount) {
        // One wheel notch moves 22 px, one row of cells; a positive vAmount moves toward the top,
        // and the result is clamped to 0..maxScroll().
        scroll = Math.max(0, Math.min(maxScroll(), scroll - (int) (vAmount * CELL_SIZE)));
        return true;
    }

    private int maxScroll() {
        int gridY = modalContentY() + HEADER_H + TAB_BAR_H + 6 + SEARCH_H + 6;
        int gridH = height - 44 - gridY - MODAL_PAD - 4;
        int gridW = modalContentW();
        int cellsPerRow = Math.max(1, (gridW - 8) / CELL_SIZE);
        int rows = (int) Math.ceil(candidates().size() / (double) cellsPerRow);
        // Content height (rows × 22 + 8 px of padding) minus the grid height, never below 0; for
        // example, 29 rows in a 306 px grid give 638 + 8 - 306 = 340.
        return Math.max(0, rows * CELL_SIZE + 8 - gridH);
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        // Escape returns straight to the parent screen before the base key handling runs.
        if (event.key() == GLFW.GLFW_KEY_ESCAPE) {
            Minecraft.getInstance().setScreenAndShow(parent);
            return true;
        }
        return super.keyPressed(event);
    }

    @Override
    public boolean isPauseScreen() { return true; }

    /**
     * An immutable grid entry: the registry id that is stored when the cell is picked, its icon
     * stack and its two tooltip lines.
     */
    private static final class Candidate {
        final Identifier targetId;
        final ItemStack stack;
        final List<Component> tooltipLines;
        Candidate(Identifier id, ItemStack stack, List<Component> tooltipLines) {
            this.targetId = id;
            this.stack = stack;
            this.tooltipLines = tooltipLines;
        }
    }
}
