package net.welbevan.prahyu.potionBar;

import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.hud.VanillaHudElements;
import net.minecraft.client.Minecraft;
import net.minecraft.resources.Identifier;
import net.welbevan.prahyu.ISubModule;
import net.welbevan.prahyu.config.Settings;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Potion bar display for {@code PraHyu Suite}.
 * Renders potion bars on the HUD and can optionally hide the vanilla effect display.
 */
public final class PotionBar implements ISubModule {

    public static final String ID = "potionBar";

    /**
     * Returns the most recently constructed PotionBar. It is null until the constructor has run,
     * so the position screen must not be built before that.
     */
    public static PotionBar instance() {
        return instance;
    }

    private static PotionBar instance;

    private static final Logger LOGGER = LoggerFactory.getLogger("PraHyu/PotionBar");

    private final Settings settings = new Settings();
    private final Settings.Boolean enabled;
    private final Settings.Enum<Position> position;
    private final Settings.Number<Integer> customX;
    private final Settings.Number<Integer> customY;
    private final Settings.Action editCustomPosition;
    private final Settings.Boolean hideVanillaEffects;
    private final Settings.Boolean timerEnabled;
    private final Settings.Enum<TimerPosition> timerPosition;

    public PotionBar() {
        instance = this;
        enabled = this.settings.add(new Settings.Boolean("enabled", true).translation("prahyu-suite.potionBar.setting.enabled"));
        position = this.settings.add(new Settings.Enum<>("position", Position.CENTER, Position.class).translation("prahyu-suite.potionBar.setting.position"));
        // Custom coordinates are bounded 0..10 000 by the setting and default to (10, 10).
        customX = this.settings.add(Settings.Number.ofInt("customX", 10, 0, 10_000).translation("prahyu-suite.potionBar.setting.customX"));
        customY = this.settings.add(Settings.Number.ofInt("customY", 10, 0, 10_000).translation("prahyu-suite.potionBar.setting.customY"));
        // The editor can only be opened while the mode is already CUSTOM. The condition is
        // re-evaluated through the lambda rather than captured once.
        editCustomPosition = this.settings.add(new Settings.Action("editCustomPosition")
            .handler(PotionBar::openPositionEditor)
            .enabledIf(() -> position.get() == Position.CUSTOM)
            .disabledReason("prahyu-suite.potionBar.setting.editCustomPosition.disabledReason")
            .translation("prahyu-suite.potionBar.setting.editCustomPosition"));
        hideVanillaEffects = this.settings.add(new Settings.Boolean("hideVanillaEffects", true).translation("prahyu-suite.potionBar.setting.hideVanillaEffects"));
        timerEnabled = this.settings.add(new Settings.Boolean("timerEnabled", true).translation("prahyu-suite.potionBar.setting.timerEnabled"));
        timerPosition = this.settings.add(new Settings.Enum<>("timerPosition", TimerPosition.RIGHT, TimerPosition.class).translation("prahyu-suite.potionBar.setting.timerPosition"));
    }

    // -------------------------------------------------------------------------
    // Renderer-facing getters
    // -------------------------------------------------------------------------

    public Position position() {
        return position.get();
    }

    public int customX() {
        return customX.get();
    }

    public int customY() {
        return customY.get();
    }

    public boolean timerEnabled() {
        return timerEnabled.get();
    }

    public TimerPosition timerPosition() {
        return timerPosition.get();
    }

    public boolean hideVanillaEffects() {
        return hideVanillaEffects.get();
    }

    /**
     * The {@code editCustomPosition} action's handler. Opens the drag-to-place
     * preview screen; the actual commit (coordinates plus the automatic switch
     * to {@link Position#CUSTOM}) happens in {@link #applyCustomPosition}.
     */
    private static void openPositionEditor() {
        Minecraft mc = Minecraft.getInstance();
        // No client instance: nothing to open onto.
        if (mc == null) {
            return;
        }
        // The currently open screen becomes the editor's parent, returned to on close.
        mc.setScreenAndShow(new PotionBarPositionScreen(mc.gui.screen()));
    }

    /**
     * Called by {@link PotionBarPositionScreen#onSave}. Sets both
     * coordinates and switches to {@link Position#CUSTOM}.
     */
    public void applyCustomPosition(int x, int y) {
        // Saving from the editor always forces CUSTOM, whatever mode was set before.
        customX.set(x);
        customY.set(y);
        position.set(Position.CUSTOM);
    }

    // -------------------------------------------------------------------------
    //  ISubModule
    // -------------------------------------------------------------------------

    @Override public String getId()       { return ID; }
    @Override public String getCategory() { return "hud"; }

    @Override
    public void initialize() {
        PotionBarRenderer renderer = new PotionBarRenderer(this);

        // Registered last, so the bar draws after previously registered HUD elements.
        HudElementRegistry.addLast(
            Identifier.fromNamespaceAndPath("prahyu-suite", "potion_bar"),
            renderer::render
        );

        // Replace the vanilla MOB_EFFECTS element with a delegate that skips
        // it when both this module and the vanilla-hide option are enabled,
        // and otherwise calls the original vanilla element.
        HudElementRegistry.replaceElement(VanillaHudElements.MOB_EFFECTS, vanilla -> (ctx, tracker) -> {
            // Both flags are read on every render, so toggling either takes effect without
            // re-registering. Disabling the module always brings the vanilla effect display back.
            if (enabled.get() && hideVanillaEffects.get()) {
                return;
            }
            vanilla.extractRenderState(ctx, tracker);
        });

        LOGGER.info("[PraHyu/PotionBar] HUD registered, active={}", enabled.get());
    }

    @Override
    public void enable() {
        // Enabled state is read at render time; nothing to do.
    }

    @Override
    public void disable() {
        // Enabled state is read at render time; nothing to do.
    }

    @Override
    public boolean isEnabled() {
        return enabled.get();
    }

    @Override
    public Settings getSettings() {
        return settings;
    }
}
