package net.welbevan.prahyu.slotPreview;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.core.NonNullList;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.BundleContents;
import net.minecraft.world.item.component.ItemContainerContents;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ShulkerBoxBlock;

/**
 * Renders a tiny "what's inside" preview on top of any item slot whose stack is a
 * shulker box or bundle. Each kind (shulker / bundle) is gated by its own
 * settings entry.
 */
public final class SlotPreviewRenderer {
    /** Configurable settings exposed to this renderer. */
    public interface View {
        boolean isActive();
        boolean isShulkerOn();
        boolean isEnderChestOn();
        boolean isBundleOn();
        IconPosition iconPosition();
        PickStrategy pickStrategy();
        String excludeListCsv();
        boolean isCapacityBarOn();
        CapacityBarSide capacityBarSide();
        int capacityBarColor();
    }

    public enum IconPosition { BOTTOM_LEFT, BOTTOM_RIGHT, TOP_LEFT, TOP_RIGHT }

    public enum PickStrategy { SMART, MOST_ABUNDANT, FIRST }

    public enum CapacityBarSide { BOTTOM, TOP }

    private static final int FULL_RED = 0xFFE63946;

    private SlotPreviewRenderer() {}

    private enum Kind { SHULKER, BUNDLE }

    /**
     * Returns true when the module is configured to render a preview for
     * this stack.
     */
    public static boolean isHandledContainer(View module, ItemStack stack) {
        return identify(module, stack) != null;
    }

    /**
     * Returns null for null or empty stacks and for kinds whose setting is off; callers treat null
     * as "draw nothing".
     */
    private static Kind identify(View module, ItemStack stack) {
        if (stack == null || stack.isEmpty()) return null;
        Item item = stack.getItem();
        // Shulker check takes precedence over the bundle check.
        if (module.isShulkerOn() && isShulkerBox(item)) return Kind.SHULKER;
        // Bundles: any item carrying BUNDLE_CONTENTS.
        if (module.isBundleOn() && stack.get(DataComponents.BUNDLE_CONTENTS) != null) return Kind.BUNDLE;
        return null;
    }

    private static boolean isShulkerBox(Item item) {
        if (!(item instanceof BlockItem bi)) return false;
        Block block = bi.getBlock();
        return block instanceof ShulkerBoxBlock || block == Blocks.SHULKER_BOX;
    }

    /**
     * Render the preview into a 16×16 slot at {@code (slotX, slotY)}. Draws
     * nothing for empty or unreadable containers.
     */
    public static void draw(View module, GuiGraphicsExtractor ctx, Font font, ItemStack stack, int slotX, int slotY) {
        // An empty container returns before the capacity bar, so it shows neither an icon nor a
        // bar.
        Kind kind = identify(module, stack);
        if (kind == null) return;

        Contents contents = extractContents(stack, kind);
        if (contents == null || contents.totalItems == 0) {
            return;
        }

        // If no item is picked, the capacity bar is still drawn on its own.
        ItemStack picked = pickItem(stack, contents, module);
        if (picked == null || picked.isEmpty()) {
            if (module.isCapacityBarOn()) drawCapacityBar(ctx, module, slotX, slotY, contents);
            return;
        }

        drawIcon(ctx, font, module, picked, slotX, slotY);
        if (module.isCapacityBarOn()) drawCapacityBar(ctx, module, slotX, slotY, contents);
    }

    // ---------------------------------------------------------------------
    // Contents extraction
    // ---------------------------------------------------------------------
    private static final class Contents {
        /**
         * filledSlots counts non-empty entries (for a bundle, the weight it holds), totalSlots is
         * the bar's denominator, and totalItems sums the stack counts.
         */
        final NonNullList<ItemStack> items;
        final int filledSlots;
        final int totalSlots;
        final int totalItems;
        Contents(NonNullList<ItemStack> items, int filledSlots, int totalSlots, int totalItems) {
            this.items = items;
            this.filledSlots = filledSlots;
            this.totalSlots = totalSlots;
            this.totalItems = totalItems;
        }
    }

    private static Contents extractContents(ItemStack stack, Kind kind) {
        switch (kind) {
            case SHULKER: {
                // Read DataComponents.CONTAINER directly into a 27-slot list.
                ItemContainerContents container = stack.get(DataComponents.CONTAINER);
                if (container == null) return null;
                // A shulker box always reports 27 slots, whatever the component holds.
                NonNullList<ItemStack> items = NonNullList.withSize(27, ItemStack.EMPTY);
                container.copyInto(items);
                return summarize(items, 27);
            }
            case BUNDLE: {
                BundleContents bundle = stack.get(DataComponents.BUNDLE_CONTENTS);
                if (bundle == null) return null;
                // Math.max(1, ...) keeps the list non-empty.
                NonNullList<ItemStack> items = NonNullList.withSize(Math.max(1, bundle.size()), ItemStack.EMPTY);
                int i = 0;
                int totalCount = 0;
                int filled = 0;
                for (ItemStack s : bundle.itemCopyStream().toList()) {
                    // Stops at the list size even if the stream yields more stacks than size()
                    // reported.
                    if (i >= items.size()) break;
                    items.set(i++, s);
                    // A bundle holds 64 weight: each item weighs 64 / its max stack size, so 64
                    // stone or 16 ender pearls fill it.
                    if (!s.isEmpty()) { filled += s.getCount() * 64 / s.getMaxStackSize(); totalCount += s.getCount(); }
                }
                return new Contents(items, filled, 64, totalCount);
            }
            default:
                return null;
        }
    }

    private static Contents summarize(NonNullList<ItemStack> items, int slotsTotal) {
        int filled = 0;
        int total = 0;
        for (ItemStack s : items) {
            if (!s.isEmpty()) { filled++; total += s.getCount(); }
        }
        return new Contents(items, filled, slotsTotal, total);
    }

    // ---------------------------------------------------------------------
    // Pick strategies
    // ---------------------------------------------------------------------
    private static ItemStack pickItem(ItemStack containerStack, Contents contents, View module) {
        return switch (module.pickStrategy()) {
            case MOST_ABUNDANT -> mostAbundant(contents.items, parseExcludeList(module.excludeListCsv()));
            case FIRST -> firstNonEmpty(contents.items);
            case SMART -> {
                // SMART tries custom-name override first. Renamed
                // shulkers/bundles store the name in
                // DataComponents.CUSTOM_NAME; if it parses as an item id,
                // use that. Otherwise fall back to the most-abundant
                // (minus exclusions) item, then to the first non-empty slot.
                ItemStack byName = tryCustomNameOverride(containerStack);
                if (byName != null) yield byName;
                yield mostAbundant(contents.items, parseExcludeList(module.excludeListCsv()));
            }
        };
    }

    private static ItemStack firstNonEmpty(NonNullList<ItemStack> items) {
        for (ItemStack s : items) if (!s.isEmpty()) return s;
        return ItemStack.EMPTY;
    }

    private static ItemStack mostAbundant(NonNullList<ItemStack> items, Set<Identifier> excluded) {
        // Counts are summed per Item across stacks, so 32 + 32 cobblestone (64) beats a single
        // 40-dirt stack.
        java.util.Map<Item, Integer> counts = new java.util.HashMap<>();
        java.util.Map<Item, ItemStack> exemplar = new java.util.HashMap<>();
        for (ItemStack s : items) {
            if (s.isEmpty()) continue;
            Item item = s.getItem();
            if (!excluded.isEmpty()) {
                Identifier id = BuiltInRegistries.ITEM.getKey(item);
                if (excluded.contains(id)) continue;
            }
            counts.merge(item, s.getCount(), Integer::sum);
            // The first stack seen for each item is the one drawn, so its components are kept.
            exemplar.putIfAbsent(item, s);
        }
        // If every item is excluded, this falls back to the first non-empty slot and ignores the
        // exclusions.
        if (counts.isEmpty()) return firstNonEmpty(items);
        Item winner = null;
        int max = -1;
        // Ties go to whichever entry the HashMap iterates first, not to slot order.
        for (var e : counts.entrySet()) {
            if (e.getValue() > max) { max = e.getValue(); winner = e.getKey(); }
        }
        return winner == null ? ItemStack.EMPTY : exemplar.get(winner);
    }

    private static ItemStack tryCustomNameOverride(ItemStack stack) {
        // Renamed shulker boxes / bundles carry the new string in
        // DataComponents.CUSTOM_NAME. The whole trimmed, lower-cased name is
        // treated as a possible item id.
        net.minecraft.network.chat.Component customName = stack.get(DataComponents.CUSTOM_NAME);
        if (customName == null) return null;
        // Example: a box renamed " Diamond Block " becomes "diamond block", which parseId turns
        // into minecraft:diamond_block.
        String raw = customName.getString().trim().toLowerCase(java.util.Locale.ROOT);
        if (raw.isEmpty()) return null;
        Identifier id = parseId(raw);
        if (id == null) return null;
        Item item = BuiltInRegistries.ITEM.getValue(id);
        // Unknown ids resolve to air in the defaulted item registry, so air means "no match".
        if (item == Items.AIR) return null;
        // This is a fresh count-1 stack with no components, not a stack taken from the container.
        return new ItemStack(item);
    }

    private static Identifier parseId(String raw) {
        // Accept "minecraft:diamond", "diamond", or "xeno:rune_of_life".
        // Identifier.tryParse returns null on garbage.
        Identifier id = Identifier.tryParse(raw);
        // "diamond" already parses here in the default minecraft namespace; only ids with spaces
        // or other rejected characters reach the retry.
        if (id != null) return id;
        // Retry in the minecraft: namespace with spaces turned into underscores.
        return Identifier.tryParse("minecraft:" + raw.replace(' ', '_'));
    }

    /**
     * This is re-parsed on every draw. Blank tokens and tokens that fail to parse are dropped
     * without notice.
     */
    private static Set<Identifier> parseExcludeList(String csv) {
        if (csv == null || csv.isEmpty()) return java.util.Collections.emptySet();
        Set<Identifier> out = new HashSet<>();
        for (String token : csv.split(",")) {
            String t = token.trim();
            if (t.isEmpty()) continue;
            Identifier id = parseId(t.toLowerCase(java.util.Locale.ROOT));
            if (id != null) out.add(id);
        }
        return out;
    }

    // ---------------------------------------------------------------------
    // Drawing
    // ---------------------------------------------------------------------
    private static void drawIcon(
            GuiGraphicsExtractor ctx,
            Font font,
            View module,
            ItemStack picked,
            int slotX,
            int slotY
    ) {
        int iconSize = 8; // 16*0.5
        float scaleFactor = 0.5f;
        int[] xy = iconCorner(module.iconPosition(), slotX, slotY, iconSize);
        int ix = xy[0];
        int iy = xy[1];

        // Draw the item at half size with its origin at the chosen corner.
        // `font` is unused here.
        ctx.pose().pushMatrix();
        // Translate before scaling: if the order were reversed, the corner offset would be halved
        // as well.
        ctx.pose().translate(0, 0);
        ctx.pose().translate(ix, iy);
        ctx.pose().scale(scaleFactor, scaleFactor);
        // At 0.5 scale the 16px item fills an 8x8 box at (ix, iy); push/pop restores the pose for
        // later slots.
        ctx.item(picked, 0, 0);
        ctx.pose().popMatrix();
    }

    /**
     * Example: slot (100, 50), BOTTOM_RIGHT, size 8 gives (108, 58), the lower-right quarter of
     * the slot.
     */
    private static int[] iconCorner(IconPosition pos, int slotX, int slotY, int iconSize) {
        int margin = 0;
        return switch (pos) {
            case BOTTOM_LEFT -> new int[] { slotX + margin, slotY + 16 - iconSize - margin };
            case BOTTOM_RIGHT -> new int[] { slotX + 16 - iconSize - margin, slotY + 16 - iconSize - margin };
            case TOP_LEFT -> new int[] { slotX + margin, slotY + margin };
            case TOP_RIGHT -> new int[] { slotX + 16 - iconSize - margin, slotY + margin };
        };
    }

    private static void drawCapacityBar(GuiGraphicsExtractor ctx, View module, int slotX, int slotY, Contents c) {
        if (c.totalSlots <= 0) return;
        // Example: 9 of 27 slots filled gives ratio 0.333, so round(14 * 0.333) = 5 pixels are
        // filled.
        float ratio = Math.min(1.0f, (float) c.filledSlots / c.totalSlots);
        if (ratio <= 0f) return;

        int barW = 14;
        int barH = 1;
        int bx = slotX + 1;
        // The bar is inset 1px from the left, right and chosen edge. BOTTOM puts it on the 15th
        // pixel row of the slot.
        int by = module.capacityBarSide() == CapacityBarSide.TOP ? slotY + 1 : slotY + 14;

        boolean isFull = c.filledSlots >= c.totalSlots;
        // When the container is full, the bar is red regardless of the configured color.
        int fg = isFull ? FULL_RED : module.capacityBarColor();
        // Semi-transparent black (alpha 0x80) behind the filled part.
        int bg = 0x80000000;

        // Background strip, then the filled part (at least 1 pixel wide).
        ctx.pose().pushMatrix();
        ctx.pose().translate(0, 0);
        ctx.fill(bx, by, bx + barW, by + barH, bg);
        int filled = Math.max(1, Math.round(barW * ratio));
        ctx.fill(bx, by, bx + filled, by + barH, fg);
        ctx.pose().popMatrix();
    }
}
