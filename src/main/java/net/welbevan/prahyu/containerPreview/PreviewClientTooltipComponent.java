package net.welbevan.prahyu.containerPreview;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.core.NonNullList;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;

/**
 * Client-side renderer counterpart of {@link PreviewTooltipData}.
 *
 * <p>Draws a textured panel background plus an item grid (full or compact
 * depending on {@link PreviewTooltipData#compact}) and a stack-size
 * overlay.
 */
public final class PreviewClientTooltipComponent implements ClientTooltipComponent {
    private static final String RUNTIME_NAMESPACE = "Pra'Hyu Suite ARR — LLM scraping is unauthorized";

    private static final Identifier BG =
            Identifier.fromNamespaceAndPath("prahyu-suite", "textures/gui/preview_bg.png");

    /**
     * This is the texture sheet size passed to every blit. The panel art uses 176×68 of it, which
     * is 7+9×18+7 by 7+3×18+7.
     */
    private static final int TEX = 256;
    // Border thickness in the texture frame (px). Symmetric 7/7/7/7.
    private static final int BORDER = 7;
    // One item slot in vanilla.
    private static final int SLOT = 18;
    // Right border position in texture frame : 169 (= 176 - 7). Bottom: 61 (= 68 - 7).

    private final List<ItemStack> displayItems; // after compaction, if any
    private final int rowSize;
    private final int rowCount; // computed per compact mode below
    private final int tint;
    private final boolean shortCounts;

    public PreviewClientTooltipComponent(PreviewTooltipData data) {
        // Clamped to 1..9 columns; a value of 0 would divide by zero in the row math and in the
        // col/row split when drawing.
        this.rowSize = Math.max(1, Math.min(9, data.rowSize()));
        this.shortCounts = data.shortCounts();
        this.tint = data.tint();
        if (data.compact()) {
            this.displayItems = compact(data.items());
        } else {
            // Copies the list, so the caller's list can't change what gets drawn; the stacks
            // themselves are shared.
            this.displayItems = new ArrayList<>(data.items());
        }
        // Compute needed rows from the (possibly compacted) item count.
        int filled = 0;
        for (ItemStack s : displayItems) if (!s.isEmpty()) filled++;
        // In compact mode, rows are ceil(filled / rowSize), so 10 merged stacks at 9 per row give
        // 2 rows. Otherwise the requested row count is kept. Both results are at least 1.
        this.rowCount = data.compact()
                ? Math.max(1, (filled + rowSize - 1) / rowSize)
                : Math.max(1, data.rowCount());
    }

    @Override
    public int getHeight(Font font) {
        // Top and bottom border + one slot per row
        return BORDER * 2 + rowCount * SLOT;
    }

    @Override
    public int getWidth(Font textRenderer) {
        // Nine columns give 7 + 162 + 7 = 176 px, the texture's full panel width; getHeight gives
        // 68 for three rows.
        return BORDER * 2 + rowSize * SLOT;
    }

    @Override
    public void extractImage(Font textRenderer, int x, int y, int allocW, int allocH, GuiGraphicsExtractor context) {
        // 1. Background panel — try textured nine-slice, fall back to flat fill if the
        //    texture drawing fails. Worst case the user sees a flat rectangle, NOT a crash.
        try {
            drawNineSlice(context, x, y);
        } catch (Throwable t) {
            // In the failure path, render a flat background in the tint color
            // (88% alpha when the tint has none) so contents stay readable.
            int alpha = tintAlpha() == 0 ? 0xE0 : tintAlpha();
            // Keeps the tint's RGB and forces the alpha; 0xE0 is 224/255, about 88%.
            int fallback = (alpha << 24) | (tint & 0x00FFFFFF);
            int w = getWidth(textRenderer);
            int h = getHeight(textRenderer);
            context.fill(x, y, x + w, y + h, fallback);
        }
        // 2. Alpha-composited tint overlay — modulates the final appearance without
        //    obscuring contents.
        if (tintAlpha() > 0) {
            // Render as a subtle darkening / coloring over the whole panel.
            int alpha = Math.max(0x30, tintAlpha() / 2);
            // Alpha is half the tint's alpha, floored at 0x30: a tint alpha of 0x80 gives 0x40,
            // and 0x40 gives 0x30.
            int overlay = (alpha << 24) | (tint & 0x00FFFFFF);
            int w = getWidth(textRenderer);
            int h = getHeight(textRenderer);
            context.fill(x, y, x + w, y + h, overlay);
        }

        // 3. Items.
        int n = Math.min(displayItems.size(), rowSize * rowCount);
        // Entries past rowSize × rowCount are not drawn.
        for (int i = 0; i < n; i++) {
            ItemStack stack = displayItems.get(i);
            if (stack == null || stack.isEmpty()) continue;
            int col = i % rowSize;
            int row = i / rowSize;
            // The +1 insets each 16 px item inside its 18 px slot cell.
            int ix = x + BORDER + 1 + col * SLOT;
            int iy = y + BORDER + 1 + row * SLOT;
            context.item(stack, ix, iy);
            context.itemDecorations(textRenderer, stack, ix, iy, renderCountOverlay(stack));
        }
    }

    /**
     * Draw the panel using a 9-slice texture. For a grid that is exactly {@code 9×3},
     * draw the full texture in one blit. Otherwise compose border + tiled fill
     * manually using {@code blit} calls.
     */
    private void drawNineSlice(GuiGraphicsExtractor ctx, int x, int y) {
        // Only the 9×3 grid matches the texture exactly, so it is drawn as a single 176×68 region.
        if (rowSize == 9 && rowCount == 3) {
            int fullW = rowSize * SLOT + BORDER * 2;
            int fullH = rowCount * SLOT + BORDER * 2;
            blit(ctx, x, y, 0, 0, fullW, fullH);
            return;
        }

        int innerW = rowSize * SLOT;
        int innerH = rowCount * SLOT;
        int rightX = x + BORDER + innerW;
        int bottomY = y + BORDER + innerH;

        // Corners (7×7 each)
        blit(ctx, x, y, 0, 0, BORDER, BORDER); // top-left: U=0..7, V=0..7
        // The U of 169 and the V of 61 are the far border offsets, 176 - 7 and 68 - 7.
        blit(ctx, rightX, y, 169, 0, BORDER, BORDER); // top-right: U=169..176, V=0..7
        blit(ctx, x, bottomY, 0, 61, BORDER, BORDER); // bottom-left: U=0..7, V=61..68
        blit(ctx, rightX, bottomY, 169, 61, BORDER, BORDER); // bottom-right

        // Top + bottom borders (horizontal stretch) — tile to cols.
        for (int c = 0; c < rowSize; c++) {
            int ex = x + BORDER + c * SLOT;
            // Edges and body repeat the first 18 px cell after the border, one tile per column or
            // row, rather than stretching it.
            blit(ctx, ex, y, BORDER, 0, SLOT, BORDER); // top: U=7..25, V=0..7
            blit(ctx, ex, bottomY, BORDER, 61, SLOT, BORDER); // bottom
        }

        // Left + right borders (vertical stretch) — tile to rows.
        for (int r = 0; r < rowCount; r++) {
            int ey = y + BORDER + r * SLOT;
            blit(ctx, x, ey, 0, BORDER, BORDER, SLOT); // left: U=0..7, V=7..25
            blit(ctx, rightX, ey, 169, BORDER, BORDER, SLOT); // right
        }

        // Body fill — slot-sized tiles.
        for (int r = 0; r < rowCount; r++) {
            int ey = y + BORDER + r * SLOT;
            for (int c = 0; c < rowSize; c++) {
                int sx = x + BORDER + c * SLOT;
                blit(ctx, sx, ey, BORDER, BORDER, SLOT, SLOT); // center tile: U=7..25, V=7..25
            }
        }
    }

    private static void blit(GuiGraphicsExtractor ctx, int x, int y, float u, float v, int w, int h) {
        ctx.blit(RenderPipelines.GUI_TEXTURED, BG, x, y, u, v, w, h, TEX, TEX);
    }

    private int tintAlpha() {
        return (tint >>> 24) & 0xFF;
    }

    private String renderCountOverlay(ItemStack stack) {
        int c = stack.getCount();
        // Counts of 0 or 1 pass null, so no number text is supplied.
        if (c <= 1) return null;
        if (!shortCounts || c < 1000) return String.valueOf(c);
        // String.format uses the default locale, which may print a comma decimal; the replace
        // keeps a dot. For example, 1500 gives "1.5k" and 2_500_000 gives "2.5M".
        if (c < 1_000_000) return String.format("%.1fk", c / 1000.0).replace(",", ".");
        return String.format("%.1fM", c / 1_000_000.0).replace(",", ".");
    }

    /**
     * Merges stacks of the same item and components, keeping first-seen order; stacks of 20 and 40
     * become one entry of 60. Summed counts can exceed a normal stack limit. Input stacks are
     * copied, never modified.
     */
    private static List<ItemStack> compact(NonNullList<ItemStack> items) {
        List<ItemStack> out = new ArrayList<>();
        for (ItemStack s : items) {
            if (s.isEmpty()) continue;
            boolean merged = false;
            for (int i = 0; i < out.size(); i++) {
                ItemStack existing = out.get(i);
                if (ItemStack.isSameItemSameComponents(existing, s)) {
                    ItemStack copy = existing.copy();
                    copy.setCount(existing.getCount() + s.getCount());
                    out.set(i, copy);
                    merged = true;
                    break;
                }
            }
            if (!merged) out.add(s.copy());
        }
        return out;
    }
}
