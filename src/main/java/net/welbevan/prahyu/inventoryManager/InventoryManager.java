/*
 * Holds the inventory module's user settings and exposes each one through a typed getter, while
 * the event handling itself lives in an InventoryBehaviors object that the constructor builds
 * last. Settings go into a root Settings tree with named groups for drag, scroll and highlight,
 * and the hover group is nested inside highlight. The constructor also stores itself in a static
 * field that get() returns. The lifecycle methods initialize, enable and disable register or
 * remove the behaviors' listeners, and a static drag flag is shared with any code that calls
 * setDragging.
 */
package net.welbevan.prahyu.inventoryManager;

import net.welbevan.prahyu.ISubModule;
import net.welbevan.prahyu.config.PhsPalette;
import net.welbevan.prahyu.config.Settings;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class InventoryManager implements ISubModule {

    public static final String ID = "inventoryManager";

    private static final Logger LOGGER = LoggerFactory.getLogger("PraHyu/InventoryManager");

    /**
     * Root of the settings tree: each setting field below is added either here or to a group
     * attached here by name, and getSettings hands out this object.
     */
    private final Settings settings = new Settings();
    private final Settings.Boolean enabled;
    private final Settings.Enum<DragMode> dragMode;
    private final Settings.Boolean scrollEnabled;
    private final Settings.Boolean transferAll;
    private final Settings.Boolean refillCraftRecipe;
    private final Settings.Boolean refillStoneCutter;
    private final Settings.Boolean refillMerchants;
    private final Settings.Boolean dropOnDrag;
    private final Settings.Boolean showLastMovedStack;
    private final Settings.Custom<Integer> lastMovedColor;
    private final Settings.Boolean showHoveredStack;
    private final Settings.Custom<Integer> ctrlHighlightColor;
    private final Settings.Boolean sortChestEnabled;
    private final Settings.Binding sortChestKey;
    private final Settings.Boolean sortPlayerInventory;
    private final Settings.Boolean sortEnderChest;
    private final Settings.Boolean highlightEnabled;
    private final Settings.Custom<Integer> highlightColor;
    private final Settings.Number<Float> highlightOpacity;
    private final Settings.Boolean hoverEnabled;
    private final Settings.Custom<Integer> hoverColor;
    private final Settings.Number<Float> hoverOpacity;
    private final Settings.Enum<HighlightMatchMode> highlightMatchMode;

    private final InventoryBehaviors behaviors;

    /**
     * Static and volatile, so every instance shares one flag and a write on one thread is seen by
     * reads on another; disable sets it back to false.
     */
    private static volatile boolean dragging;

    /**
     * The most recently constructed instance: null until a constructor runs, and replaced if a
     * second InventoryManager is built.
     */
    private static InventoryManager instance;

    public InventoryManager() {
        // Assigned before any setting is built, so get() already returns this object while the
        // rest of the constructor runs, including inside the InventoryBehaviors constructor.
        instance = this;
        this.enabled = settings.add(new Settings.Boolean("enabled", true)
                .translation("prahyu-suite.inventoryManager.setting.enabled"));

        // Grouped settings live in their own Settings objects and are attached with group, so
        // short keys such as enabled, color and opacity appear in several places and are told
        // apart by the group they sit under.
        var dragGroup = new Settings();
        this.dragMode = dragGroup.add(new Settings.Enum<>("mode", DragMode.BOTH, DragMode.class)
                .translation("prahyu-suite.inventoryManager.setting.drag.mode"));
        settings.group("drag", dragGroup);

        var scrollGroup = new Settings();
        this.scrollEnabled = scrollGroup.add(new Settings.Boolean("enabled", true)
                .translation("prahyu-suite.inventoryManager.setting.scroll.enabled"));
        settings.group("scroll", scrollGroup);

        this.transferAll = settings.add(new Settings.Boolean("transferAll", true)
                .translation("prahyu-suite.inventoryManager.setting.transferAll"));
        this.refillCraftRecipe = settings.add(new Settings.Boolean("refillCraftRecipe", true)
                .translation("prahyu-suite.inventoryManager.setting.refillCraftRecipe"));
        this.refillStoneCutter = settings.add(new Settings.Boolean("refillStoneCutter", true)
                .translation("prahyu-suite.inventoryManager.setting.refillStoneCutter"));
        this.refillMerchants = settings.add(new Settings.Boolean("refillMerchants", true)
                .translation("prahyu-suite.inventoryManager.setting.refillMerchants"));
        this.dropOnDrag = settings.add(new Settings.Boolean("dropOnDrag", true)
                .translation("prahyu-suite.inventoryManager.setting.dropOnDrag"));
        this.showLastMovedStack = settings.add(new Settings.Boolean("showLastMovedStack", true)
                .translation("prahyu-suite.inventoryManager.setting.showLastMovedStack"));
        // Colour settings are stored as ints, and a default given as a signed int is written as a
        // negative number when its high bit is set.
        this.lastMovedColor = settings.add(Settings.Custom
                .<Integer>ofColor("lastMovedTint", -2828556).translation("prahyu-suite.inventoryManager.setting.lastMovedTint"));

        this.showHoveredStack = settings.add(new Settings.Boolean("showHoveredStack", true)
                .translation("prahyu-suite.inventoryManager.setting.showHoveredStack"));
        // The stored key is hoveredStackColor, while the field and getter are named
        // ctrlHighlightColor.
        this.ctrlHighlightColor = settings.add(Settings.Custom
                .<Integer>ofColor("hoveredStackColor", -4871937).translation("prahyu-suite.inventoryManager.setting.hoveredStackColor"));

        this.sortChestEnabled = settings.add(new Settings.Boolean("sortChestEnabled", true)
                .translation("prahyu-suite.inventoryManager.setting.sortChestEnabled"));
        // The binding is kept as a key name string, and sortChestKey() returns that string rather
        // than a numeric key code.
        this.sortChestKey = settings.add(new Settings.Binding.KeyboardBinding(
                "sortChestKey", "key.keyboard.r").translation("prahyu-suite.inventoryManager.setting.sortChestKey"));
        this.sortPlayerInventory = settings.add(new Settings.Boolean("sortPlayerInventory", true)
                .translation("prahyu-suite.inventoryManager.setting.sortPlayerInventory"));
        this.sortEnderChest = settings.add(new Settings.Boolean("sortEnderChest", true)
                .translation("prahyu-suite.inventoryManager.setting.sortEnderChest"));

        var highlightGroup = new Settings();
        this.highlightEnabled = highlightGroup.add(new Settings.Boolean("enabled", true)
                .translation("prahyu-suite.inventoryManager.setting.highlight.enabled"));
        this.highlightColor = highlightGroup.add(Settings.Custom
                .<Integer>ofColor("color", PhsPalette.ACCENT).translation("prahyu-suite.inventoryManager.setting.highlight.color"));
        // A float setting with a default of 0.35, bounded to the range 0 to 1; the hover opacity
        // uses the same bounds with a default of 0.45.
        this.highlightOpacity = highlightGroup.add(Settings.Number
                .ofFloat("opacity", 0.35f, 0f, 1f).translation("prahyu-suite.inventoryManager.setting.highlight.opacity"));

        var hoverGroup = new Settings();
        this.hoverEnabled = hoverGroup.add(new Settings.Boolean("enabled", true)
                .translation("prahyu-suite.inventoryManager.setting.highlight.hover.enabled"));
        this.hoverColor = hoverGroup.add(Settings.Custom
                .<Integer>ofColor("color", 0xFFFFFFFF).translation("prahyu-suite.inventoryManager.setting.highlight.hover.color"));
        this.hoverOpacity = hoverGroup.add(Settings.Number
                .ofFloat("opacity", 0.45f, 0f, 1f).translation("prahyu-suite.inventoryManager.setting.highlight.hover.opacity"));
        // Hover is nested inside highlight, so its enabled, color and opacity keys sit one level
        // deeper than highlight's own keys.
        highlightGroup.group("hover", hoverGroup);

        // This is added after the hover group is attached, but still to highlightGroup, so it
        // belongs to highlight and not to hover.
        this.highlightMatchMode = highlightGroup.add(new Settings.Enum<>("matchMode",
                HighlightMatchMode.ITEM_ID, HighlightMatchMode.class).translation("prahyu-suite.inventoryManager.setting.highlight.matchMode"));
        settings.group("highlight", highlightGroup);

        // Built after every setting field is assigned, so the InventoryBehaviors constructor
        // receives a manager whose getters already work.
        this.behaviors = new InventoryBehaviors(this);
    }

    /**
     * Returns null if no InventoryManager has been constructed yet.
     */
    public static InventoryManager get() {
        return instance;
    }

    public InventoryBehaviors behaviors() {
        return behaviors;
    }

    /**
     * Returns the same value as isEnabled; both read the root enabled setting.
     */
    public boolean isModuleActive() {
        return enabled.get();
    }

    public DragMode dragMode() {
        return dragMode.get();
    }

    public boolean isScrollEnabled() {
        return scrollEnabled.get();
    }

    public boolean isTransferAllEnabled() {
        return transferAll.get();
    }

    public boolean isRefillCraftRecipeEnabled() {
        return refillCraftRecipe.get();
    }

    public boolean isRefillStoneCutterEnabled() {
        return refillStoneCutter.get();
    }

    public boolean isRefillMerchantsEnabled() {
        return refillMerchants.get();
    }

    public boolean isDropOnDragEnabled() {
        return dropOnDrag.get();
    }

    public boolean isShowLastMovedStackEnabled() {
        return showLastMovedStack.get();
    }

    public int lastMovedHighlightColor() {
        return lastMovedColor.get();
    }

    public boolean isShowHoveredStackEnabled() {
        return showHoveredStack.get();
    }

    public int ctrlHighlightColor() {
        return ctrlHighlightColor.get();
    }

    public boolean isSortChestEnabled() {
        return sortChestEnabled.get();
    }

    public String sortChestKey() {
        return sortChestKey.get();
    }

    public boolean isSortPlayerInventoryEnabled() {
        return sortPlayerInventory.get();
    }

    public boolean isSortEnderChestEnabled() {
        return sortEnderChest.get();
    }

    public boolean isHighlightEnabled() {
        return highlightEnabled.get();
    }

    public int highlightColor() {
        return highlightColor.get();
    }

    public float highlightOpacity() {
        return highlightOpacity.get();
    }

    public boolean isHoverHighlightEnabled() {
        return hoverEnabled.get();
    }

    public int hoverColor() {
        return hoverColor.get();
    }

    public float hoverOpacity() {
        return hoverOpacity.get();
    }

    public HighlightMatchMode highlightMatchMode() {
        return highlightMatchMode.get();
    }

    /**
     * Static, so it can be read without an instance, even before get() returns one.
     */
    public static boolean isDragging() {
        return dragging;
    }

    public static void setDragging(boolean value) {
        dragging = value;
    }

    @Override
    public String getId() {
        return ID;
    }

    @Override
    public String getCategory() {
        return "inventory";
    }

    @Override
    public void initialize() {
        // Listeners are registered before the log line reads the current drag mode and the scroll
        // and highlight switches.
        behaviors.registerListeners();
        LOGGER.info("[PraHyu/InventoryManager] drag={}, scroll={}, highlight={}",
                dragMode.get(), scrollEnabled.get(), highlightEnabled.get());
    }

    @Override
    public void enable() {
        behaviors.registerListeners();
    }

    @Override
    public void disable() {
        // The order is: clear the shared drag flag, then reset the behaviors' state, then remove
        // the listeners, so no drag is left marked as in progress once the module is off.
        dragging = false;
        behaviors.reset();
        behaviors.unregisterListeners();
    }

    @Override
    public boolean isEnabled() {
        return enabled.get();
    }

    @Override
    public Settings getSettings() {
        return settings;
    }

    /**
     * Values for the drag mode setting; the constructor sets BOTH as the default.
     */
    public enum DragMode {
        DISABLED,
        LEFT_CLICK_DRAG,
        RIGHT_CLICK_DRAG,
        BOTH
    }

    /**
     * Values for the highlight matchMode setting; the constructor sets ITEM_ID as the default.
     */
    public enum HighlightMatchMode {
        NAME,
        ITEM_ID
    }
}
