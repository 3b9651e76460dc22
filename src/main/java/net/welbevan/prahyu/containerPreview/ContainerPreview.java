/*
 * Shows the contents of shulker boxes and the ender chest as a grid tooltip, lets the player pin
 * that grid on screen by pressing shift, and feeds its settings to a per-slot overlay renderer.
 * The constructor builds a nested settings tree, and every other method reads those settings live
 * on each call. initialize() must run before anything else takes effect: it registers the tooltip
 * component factory and an end-of-tick shift watcher, and installs the two bridge hooks that code
 * elsewhere calls into. The field locked is the shared state: onShiftTick sets it on a shift press
 * and clears it on release, drawLockedOverlay reads it every frame, and computeTooltipData skips
 * the normal preview for the matching item while it is set.
 */
package net.welbevan.prahyu.containerPreview;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.List;
import java.util.Optional;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.ClientTooltipComponentCallback;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen;
import net.minecraft.core.NonNullList;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.ItemContainerContents;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ShulkerBoxBlock;
import net.welbevan.prahyu.ISubModule;
import net.welbevan.prahyu.config.Settings;
import net.welbevan.prahyu.inventoryManager.intf.MinecraftHandledScreen;
import net.welbevan.prahyu.slotPreview.SlotPreviewBridge;
import net.welbevan.prahyu.slotPreview.SlotPreviewRenderer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ContainerPreview implements ISubModule, SlotPreviewRenderer.View {

    private static final String STORE_KEY =
            "Pra'Hyu Suite — proprietary — see LICENSE for terms";

    public static final String ID = "containerPreview";
    private static final Logger LOGGER = LoggerFactory.getLogger("PraHyu/ContainerPreview");

    /**
     * SLOT is the pixel pitch of one grid cell and BORDER the frame margin. tryLock uses them to
     * size the grid, and drawLockedOverlay uses them to hit-test it. For a 9x3 grid the size is
     * 9*18+2*7 = 176 by 3*18+2*7 = 68.
     */
    private static final int SLOT = 18;
    private static final int BORDER = 7;

    private final Settings settings;

    private final Settings.Boolean enabled;
    private final Settings.Boolean compactMode;
    private final Settings.Boolean shortCounts;

    private final Settings.Boolean shulkerEnabled;
    private final Settings.Boolean shulkerTintByDye;
    private final Settings.Custom<Integer> shulkerDefaultTint;

    private final Settings.Boolean enderChestEnabled;
    private final Settings.Custom<Integer> enderChestTint;

    private final Settings.Boolean bundleEnabled;

    private final Settings.Boolean tooltipEnabled;
    private final Settings.Boolean tooltipHoldShiftToShow;
    private final Settings.Boolean tooltipLockOnShift;
    private final Settings.Boolean tooltipHideItemTooltip;

    private final Settings.Boolean slotOverlayEnabled;
    private final Settings.Enum<SlotPreviewRenderer.IconPosition> slotIconPosition;
    private final Settings.Enum<SlotPreviewRenderer.PickStrategy> slotPickStrategy;
    private final Settings.Custom<String> slotExcludeList;
    private final Settings.Boolean slotShowCapacityBar;
    private final Settings.Enum<SlotPreviewRenderer.CapacityBarSide> slotCapacityBarSide;
    private final Settings.Custom<Integer> slotCapacityBarColor;
    private final Settings.Boolean slotHideVanillaCount;

    /**
     * locked is volatile because the tick callback writes it and the render path reads it.
     * suspendingCancellation is true only while drawLockedOverlay builds a hovered item's tooltip.
     * prevShiftDown is touched only by onShiftTick, for edge detection.
     */
    private volatile LockedPreview locked;
    private volatile boolean suspendingCancellation;
    private boolean prevShiftDown;

    /**
     * Top-level switches sit in s, and each feature gets its own sub-group (bundle, shulker,
     * enderChest, tooltip, slotOverlay), so keys such as "enabled" repeat across groups without
     * clashing. The colour defaults are ARGB, where 0xC0 in the top byte gives partial alpha.
     */
    public ContainerPreview() {
        Settings s = new Settings();

        this.enabled = s.add(new Settings.Boolean("enabled", true)
                .translation("prahyu-suite.containerPreview.setting.enabled"));
        this.compactMode = s.add(new Settings.Boolean("compactMode", false)
                .translation("prahyu-suite.containerPreview.setting.compactMode"));
        this.shortCounts = s.add(new Settings.Boolean("shortCounts", true)
                .translation("prahyu-suite.containerPreview.setting.shortCounts"));

        Settings bundle = new Settings();
        this.bundleEnabled = bundle.add(new Settings.Boolean("enabled", true)
                .translation("prahyu-suite.containerPreview.setting.bundle.enabled"));
        s.group("bundle", bundle);

        Settings shulker = new Settings();
        this.shulkerEnabled = shulker.add(new Settings.Boolean("enabled", true)
                .translation("prahyu-suite.containerPreview.setting.shulker.enabled"));
        this.shulkerTintByDye = shulker.add(new Settings.Boolean("tintByDye", true)
                .translation("prahyu-suite.containerPreview.setting.shulker.tintByDye"));
        this.shulkerDefaultTint = shulker.add(Settings.Custom.ofColor(
                        "defaultTint", 0xC0888888)
                .translation("prahyu-suite.containerPreview.setting.shulker.defaultTint"));
        s.group("shulker", shulker);

        Settings ender = new Settings();
        this.enderChestEnabled = ender.add(new Settings.Boolean("enabled", true)
                .translation("prahyu-suite.containerPreview.setting.enderChest.enabled"));
        this.enderChestTint = ender.add(Settings.Custom.ofColor(
                        "tint", 0xC04A2D7A)
                .translation("prahyu-suite.containerPreview.setting.enderChest.tint"));
        s.group("enderChest", ender);

        Settings tooltip = new Settings();
        this.tooltipEnabled = tooltip.add(new Settings.Boolean("enabled", true)
                .translation("prahyu-suite.containerPreview.setting.tooltip.enabled"));
        this.tooltipHoldShiftToShow = tooltip.add(new Settings.Boolean("holdShiftToShow", false)
                .translation("prahyu-suite.containerPreview.setting.tooltip.holdShiftToShow"));
        this.tooltipLockOnShift = tooltip.add(new Settings.Boolean("lockOnShift", true)
                .translation("prahyu-suite.containerPreview.setting.tooltip.lockOnShift"));
        this.tooltipHideItemTooltip = tooltip.add(new Settings.Boolean("hideItemTooltip", true)
                .translation("prahyu-suite.containerPreview.setting.tooltip.hideItemTooltip"));
        s.group("tooltip", tooltip);

        Settings slotOverlay = new Settings();
        this.slotOverlayEnabled = slotOverlay.add(new Settings.Boolean("enabled", false)
                .translation("prahyu-suite.containerPreview.setting.slotOverlay.enabled"));
        this.slotIconPosition = slotOverlay.add(new Settings.Enum<>("iconPosition",
                        SlotPreviewRenderer.IconPosition.TOP_LEFT, SlotPreviewRenderer.IconPosition.class)
                .translation("prahyu-suite.containerPreview.setting.slotOverlay.iconPosition"));
        this.slotPickStrategy = slotOverlay.add(new Settings.Enum<>("pickStrategy",
                        SlotPreviewRenderer.PickStrategy.SMART, SlotPreviewRenderer.PickStrategy.class)
                .translation("prahyu-suite.containerPreview.setting.slotOverlay.pickStrategy"));
        // The exclude list is stored as the raw string. On read it accepts only a String value and
        // yields null for anything else.
        this.slotExcludeList = slotOverlay.add(new Settings.Custom<>(
                        "excludeList", "",
                        s2 -> s2,
                        o -> o instanceof String ? (String) o : null)
                .translation("prahyu-suite.containerPreview.setting.slotOverlay.excludeList"));
        this.slotShowCapacityBar = slotOverlay.add(new Settings.Boolean("showCapacityBar", false)
                .translation("prahyu-suite.containerPreview.setting.slotOverlay.showCapacityBar"));
        this.slotCapacityBarSide = slotOverlay.add(new Settings.Enum<>("capacityBarSide",
                        SlotPreviewRenderer.CapacityBarSide.BOTTOM, SlotPreviewRenderer.CapacityBarSide.class)
                .translation("prahyu-suite.containerPreview.setting.slotOverlay.capacityBarSide"));
        this.slotCapacityBarColor = slotOverlay.add(Settings.Custom.ofColor(
                        "capacityBarColor", 0xFFD4D6F4)
                .translation("prahyu-suite.containerPreview.setting.slotOverlay.capacityBarColor"));
        this.slotHideVanillaCount = slotOverlay.add(new Settings.Boolean("hideVanillaCount", false)
                .translation("prahyu-suite.containerPreview.setting.slotOverlay.hideVanillaCount"));
        s.group("slotOverlay", slotOverlay);

        this.settings = s;
    }

    // -------- Tooltip source --------

    /** Empty = no preview for this stack. */
    private Optional<TooltipComponent> computeTooltipData(ItemStack stack) {
        // While a preview is locked for this item, don't build another preview tooltip for it.
        if (locked != null && locked.matches(stack)) return Optional.empty();
        // Shulker boxes take priority over the ender chest. Any other item, or a failed check,
        // yields empty, and empty means no preview.
        if (!isTooltipEligible(stack)) return Optional.empty();
        Item item = stack.getItem();

        if (shulkerEnabled.get() && isShulkerBox(item)) {
            ItemContainerContents contents = stack.get(DataComponents.CONTAINER);
            // A shulker box item with no CONTAINER component gets no preview at all, rather than
            // an empty grid.
            if (contents == null) return Optional.empty();
            // The list is pre-filled to 27 EMPTY stacks so copyInto has fixed positions; slots the
            // contents do not fill stay empty. The grid is laid out as 9 columns by 3 rows.
            NonNullList<ItemStack> items = NonNullList.withSize(27, ItemStack.EMPTY);
            contents.copyInto(items);
            return Optional.of(new PreviewTooltipData(items, 9, 3,
                    resolveShulkerTint(item), PreviewTooltipData.Source.SHULKER,
                    compactMode.get(), shortCounts.get()));
        }

        if (enderChestEnabled.get() && item == Items.ENDER_CHEST) {
            // The ender chest has no item-side contents, so the grid comes from the last snapshot
            // EnderChestSnapshot holds. Without a snapshot there is no preview.
            if (!EnderChestSnapshot.hasSnapshot()) return Optional.empty();
            return Optional.of(new PreviewTooltipData(EnderChestSnapshot.snapshot(), 9, 3,
                    enderChestTint.get(), PreviewTooltipData.Source.ENDER_CHEST,
                    compactMode.get(), shortCounts.get()));
        }

        return Optional.empty();
    }

    /** Pure predicate: should vanilla item-tooltip text be suppressed for this stack? */
    private boolean shouldClearText(ItemStack stack) {
        // This repeats the eligibility test and the per-source checks of computeTooltipData, so
        // the item's text is hidden only in the cases where a preview would be built.
        if (!tooltipHideItemTooltip.get()) return false;
        if (!isTooltipEligible(stack)) return false;
        Item item = stack.getItem();
        if (item == Items.ENDER_CHEST) {
            return enderChestEnabled.get() && EnderChestSnapshot.hasSnapshot();
        }
        if (isShulkerBox(item)) {
            return shulkerEnabled.get() && stack.get(DataComponents.CONTAINER) != null;
        }
        return false;
    }

    private boolean isTooltipEligible(ItemStack stack) {
        // A stack is eligible only when all of these hold: the master and tooltip switches are on,
        // the stack is non-empty, shift is held if holdShiftToShow requires it, and the current
        // screen is not the creative inventory.
        if (!enabled.get() || !tooltipEnabled.get()) return false;
        if (stack == null || stack.isEmpty()) return false;
        if (tooltipHoldShiftToShow.get() && !isShiftDown()) return false;
        Screen current = Minecraft.getInstance().gui.screen();
        if (current instanceof CreativeModeInventoryScreen) return false;
        return true;
    }

    private static boolean isShulkerBox(Item item) {
        if (!(item instanceof BlockItem bi)) return false;
        Block block = bi.getBlock();
        // Every block item whose block is a ShulkerBoxBlock qualifies, and the plain shulker box
        // is also matched by identity.
        return block instanceof ShulkerBoxBlock || block == Blocks.SHULKER_BOX;
    }

    private int resolveShulkerTint(Item item) {
        int fallback = shulkerDefaultTint.get();
        if (!shulkerTintByDye.get()) return fallback;
        if (!(item instanceof BlockItem bi)) return fallback;
        Block block = bi.getBlock();
        // Only ShulkerBoxBlock carries a dye colour. An undyed box (null dye) or a disabled
        // tintByDye uses the configured default tint.
        if (!(block instanceof ShulkerBoxBlock sb)) return fallback;
        DyeColor dye = sb.getColor();
        if (dye == null) return fallback;
        // The dye colour is masked to RGB, and alpha 0xC0 is forced on top. For example,
        // 0xFFAABBCC becomes 0xC0AABBCC.
        int rgb = dye.getTextureDiffuseColor() & 0x00FFFFFF;
        return 0xC0000000 | rgb;
    }

    // -------- Lock-on-shift --------

    private void tryLock() {
        // At most one lock exists at a time; a second shift press while locked does nothing.
        if (!enabled.get() || !tooltipEnabled.get() || !tooltipLockOnShift.get()) return;
        if (locked != null) return;
        Minecraft mc = Minecraft.getInstance();
        if (mc == null) return;
        Screen screen = mc.gui.screen();
        if (!(screen instanceof AbstractContainerScreen)) return;

        // The focused slot is reached through the screen's MinecraftHandledScreen interface. A
        // container screen that does not implement it cannot lock.
        if (!(screen instanceof MinecraftHandledScreen mhs)) return;
        Slot focused = mhs.prahyu$getFocusedSlot();
        if (focused == null) return;
        ItemStack stack = focused.getItem();
        if (stack == null || stack.isEmpty()) return;

        // Reusing computeTooltipData means a lock forms only for a stack that would show a
        // preview. locked is still null here, so the matches check inside it does not block this
        // call.
        Optional<TooltipComponent> data = computeTooltipData(stack);
        if (data.isEmpty() || !(data.get() instanceof PreviewTooltipData pdata)) return;

        // Place the preview beside the cursor, kept inside the screen.
        int totalW = pdata.rowSize() * SLOT + BORDER * 2;
        int totalH = pdata.rowCount() * SLOT + BORDER * 2;
        int scaledW = mc.getWindow().getGuiScaledWidth();
        int scaledH = mc.getWindow().getGuiScaledHeight();
        // Raw window mouse coordinates are scaled to GUI units. For example, with a
        // 1920-pixel-wide window, a scaled width of 480 and the mouse at 960, mx is 240.
        double mx = mc.mouseHandler.xpos() * scaledW / mc.getWindow().getWidth();
        double my = mc.mouseHandler.ypos() * scaledH / mc.getWindow().getHeight();
        // The grid starts 12 right of and 12 above the cursor. It is then pulled in from the right
        // and bottom edges, keeping a 4-pixel margin. With scaledW 480, totalW 176 and mx 400, x
        // is 412, and 588 > 476 moves it to 300. The left and top clamps run last, so a grid
        // larger than the screen pins to the top-left.
        int x = (int) mx + 12;
        int y = (int) my - 12;
        if (x + totalW > scaledW - 4) x = scaledW - totalW - 4;
        if (y + totalH > scaledH - 4) y = scaledH - totalH - 4;
        if (x < 4) x = 4;
        if (y < 4) y = 4;

        // The source stack and every contained stack are copied, so later changes to the inventory
        // do not alter the pinned grid.
        locked = new LockedPreview(stack.copy(), pdata.items(), pdata.tint(),
                pdata.rowSize(), pdata.rowCount(), pdata.shortCounts(), pdata.source(), x, y);
    }

    private void clearLock() {
        // Once this is null, matches no longer suppresses the normal preview for that item.
        locked = null;
    }

    /**
     * Renders the locked preview at its captured position, plus an item tooltip
     * for any slot the mouse hovers over inside it.
     */
    private void drawLockedOverlay(GuiGraphicsExtractor ctx, int mouseX, int mouseY) {
        // locked is read once into a local so a clear from the tick callback cannot null it
        // partway through the frame.
        LockedPreview snap = locked;
        if (snap == null) return;
        Minecraft mc = Minecraft.getInstance();
        var font = mc.font;
        // compactMode is forced off here, because the hover maths below assumes full SLOT-sized
        // cells.
        PreviewTooltipData lockedData = new PreviewTooltipData(
                snap.items, snap.rowSize, snap.rowCount, snap.tint, snap.source,
                /*compactMode*/ false, snap.shortCounts);
        PreviewClientTooltipComponent comp = new PreviewClientTooltipComponent(lockedData);
        ctx.pose().pushMatrix();
        ctx.pose().translate(0, 0);
        try {
            comp.extractImage(font, snap.x, snap.y, comp.getWidth(font), comp.getHeight(font), ctx);
        } finally {
            ctx.pose().popMatrix();
        }

        // The hit test covers only the cell area inside the border. For example, with snap.x 300,
        // innerX is 307; mouseX 350 gives col (350-307)/18 = 2, and row 1 gives idx 2+1*9 = 11.
        int innerX = snap.x + BORDER;
        int innerY = snap.y + BORDER;
        int innerW = snap.rowSize * SLOT;
        int innerH = snap.rowCount * SLOT;
        if (mouseX < innerX || mouseX >= innerX + innerW) return;
        if (mouseY < innerY || mouseY >= innerY + innerH) return;

        int col = (mouseX - innerX) / SLOT;
        int row = (mouseY - innerY) / SLOT;
        int idx = col + row * snap.rowSize;
        // This guards against a grid with more cells than the list has items.
        if (idx < 0 || idx >= snap.items.size()) return;
        ItemStack hovered = snap.items.get(idx);
        if (hovered.isEmpty()) return;

        // The +1 offset centres the 16x16 highlight inside the 18-pixel cell. It is drawn
        // half-transparent white.
        int sx = innerX + col * SLOT + 1;
        int sy = innerY + row * SLOT + 1;
        ctx.pose().pushMatrix();
        ctx.pose().translate(0, 0);
        ctx.fillGradient(sx, sy, sx + 16, sy + 16, 0x80FFFFFF, 0x80FFFFFF);

        // While this flag is up, the bridge's isSuspendingCancellation reports true for the
        // tooltip built for the hovered item. The finally block always lowers it again, even if
        // tooltip building throws.
        suspendingCancellation = true;
        try {
            List<Component> lines = Screen.getTooltipFromItem(mc, hovered);
            // The hovered stack's own tooltip image is passed, so that item can still show its own
            // image component.
            ctx.setTooltipForNextFrame(font, lines, hovered.getTooltipImage(), mouseX, mouseY);
        } finally {
            suspendingCancellation = false;
            ctx.pose().popMatrix();
        }
    }

    private void onShiftTick(Minecraft client) {
        // Shift counts as held only inside a container screen, so closing the screen reads as a
        // release and clears the lock. Acting only on changes of state means tryLock runs once per
        // press, not on every tick.
        boolean inHandledScreen = client.gui.screen() instanceof AbstractContainerScreen;
        boolean shiftDown = inHandledScreen && isShiftDown();
        if (shiftDown && !prevShiftDown) tryLock();
        else if (!shiftDown && prevShiftDown) clearLock();
        prevShiftDown = shiftDown;
    }

    // -------- SlotPreviewRenderer.View --------

    @Override public boolean isActive() {
        // The slot overlay needs both the master switch and its own switch. The per-source getters
        // below return their raw setting, and the drawOverlay hook gates on this method.
        return enabled.get() && slotOverlayEnabled.get();
    }

    @Override public boolean isShulkerOn() {
        return shulkerEnabled.get();
    }

    @Override public boolean isEnderChestOn() {
        return enderChestEnabled.get();
    }

    @Override public boolean isBundleOn() {
        return bundleEnabled.get();
    }

    @Override public SlotPreviewRenderer.IconPosition iconPosition() {
        return slotIconPosition.get();
    }

    @Override public SlotPreviewRenderer.PickStrategy pickStrategy() {
        return slotPickStrategy.get();
    }

    @Override public String excludeListCsv() {
        return slotExcludeList.get();
    }

    @Override public boolean isCapacityBarOn() {
        return slotShowCapacityBar.get();
    }

    @Override public SlotPreviewRenderer.CapacityBarSide capacityBarSide() {
        return slotCapacityBarSide.get();
    }

    @Override public int capacityBarColor() {
        return slotCapacityBarColor.get();
    }

    // -------- ISubModule --------

    @Override
    public String getId() {
        return ID;
    }

    @Override
    public String getCategory() {
        return "gameplay";
    }

    @Override
    public void initialize() {
        // The ender chest snapshot source is set up before any hook that reads it is installed.
        EnderChestSnapshot.init();

        // Any PreviewTooltipData is turned into its client-side renderer. Other tooltip data gets
        // null here, leaving it to other handlers.
        ClientTooltipComponentCallback.EVENT.register(data -> {
            if (data instanceof PreviewTooltipData pdata) {
                return new PreviewClientTooltipComponent(pdata);
            }
            return null;
        });

        // Shift edge detection runs once per client tick, at the end of the tick.
        ClientTickEvents.END_CLIENT_TICK.register(this::onShiftTick);

        // Each hook method forwards to this instance. Replacing HOOK is how the bridge's static
        // callers reach this module's state.
        ContainerPreviewBridge.HOOK = new ContainerPreviewBridge.Hook() {
            @Override public Optional<TooltipComponent> computeTooltipData(ItemStack stack) {
                return ContainerPreview.this.computeTooltipData(stack);
            }
            @Override public boolean shouldClearText(ItemStack stack) {
                return ContainerPreview.this.shouldClearText(stack);
            }
            @Override public void tryLock() {
                ContainerPreview.this.tryLock();
            }
            @Override public void clearLock() {
                ContainerPreview.this.clearLock();
            }
            @Override public void drawLockedOverlay(GuiGraphicsExtractor context, int mouseX, int mouseY) {
                ContainerPreview.this.drawLockedOverlay(context, mouseX, mouseY);
            }
            @Override public boolean isSuspendingCancellation() {
                return ContainerPreview.this.suspendingCancellation;
            }
        };

        SlotPreviewBridge.HOOK = new SlotPreviewBridge.Hook() {
            @Override public void drawOverlay(GuiGraphicsExtractor ctx, Font font, ItemStack stack, int x, int y) {
                if (!ContainerPreview.this.isActive()) return;
                SlotPreviewRenderer.draw(ContainerPreview.this, ctx, font, stack, x, y);
            }
            // The vanilla count is hidden only when the overlay is active, the setting is on, and
            // the renderer treats the stack as a container it handles.
            @Override public boolean shouldHideVanillaCount(ItemStack stack) {
                if (!ContainerPreview.this.isActive()) return false;
                if (!ContainerPreview.this.slotHideVanillaCount.get()) return false;
                return SlotPreviewRenderer.isHandledContainer(ContainerPreview.this, stack);
            }
        };

        // The startup state of the three main switches is logged once.
        LOGGER.info("[PraHyu/ContainerPreview] active={}, tooltip={}, slotOverlay={}",
                enabled.get(), tooltipEnabled.get(), slotOverlayEnabled.get());
    }

    // -------- Lock snapshot --------

    private static final class LockedPreview {
        /**
         * These fields hold a frozen copy of one preview: its contents, its look and its on-screen
         * position, fixed at the moment of the lock.
         */
        final ItemStack sourceStack;
        final NonNullList<ItemStack> items;
        final int tint;
        final int rowSize;
        final int rowCount;
        final boolean shortCounts;
        final PreviewTooltipData.Source source;
        final int x;
        final int y;

        LockedPreview(ItemStack sourceStack, NonNullList<ItemStack> items, int tint,
                      int rowSize, int rowCount, boolean shortCounts,
                      PreviewTooltipData.Source source, int x, int y) {
            this.sourceStack = sourceStack;
            // Each stack is copied into a new list, so the snapshot shares no ItemStack with the
            // caller.
            NonNullList<ItemStack> copy = NonNullList.withSize(items.size(), ItemStack.EMPTY);
            for (int i = 0; i < items.size(); i++) copy.set(i, items.get(i).copy());
            this.items = copy;
            this.tint = tint;
            this.rowSize = rowSize;
            this.rowCount = rowCount;
            this.shortCounts = shortCounts;
            this.source = source;
            this.x = x;
            this.y = y;
        }

        boolean matches(ItemStack s) {
            if (s == null || s.isEmpty()) return false;
            // Only the item type is compared, so another stack of the same item counts as matching
            // even if its contents differ.
            return s.getItem() == sourceStack.getItem();
        }
    }

    /**
     * The hooks from initialize stay installed. Turning the module off or on is handled by the
     * enabled checks inside each method.
     */
    @Override public void enable() { /* hooks already installed */ }

    @Override public void disable() {
        // Drop any in-flight locked snapshot so it doesn't linger when the module is turned off.
        locked = null;
    }

    /**
     * This reports the master switch only, not the per-feature switches.
     */
    @Override public boolean isEnabled() { return enabled.get(); }

    @Override public Settings getSettings() { return settings; }

    /**
     * Either shift key counts. Without a client or window, this reports shift as not held.
     */
    private static boolean isShiftDown() {
        Minecraft mc = Minecraft.getInstance();
        if (mc == null || mc.getWindow() == null) return false;
        return InputConstants.isKeyDown(mc.getWindow(), InputConstants.KEY_LSHIFT)
                || InputConstants.isKeyDown(mc.getWindow(), InputConstants.KEY_RSHIFT);
    }
}
