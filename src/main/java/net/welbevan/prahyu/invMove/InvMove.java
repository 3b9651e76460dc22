/*
 * Allows movement while a container or pause screen is open, gated behind a one-time risk
 * acknowledgement. Turning the enabled setting on before acknowledgement makes the observer set it
 * back to false and request a disclaimer dialog. Accepting records the acknowledgement, sets
 * enabled again, marks the module active and saves configuration. Static volatile flags carry the
 * result to the static checks used while screens are open, and suppressObserver keeps the module's
 * own enabled.set calls from re-entering the observer.
 */
package net.welbevan.prahyu.invMove;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.welbevan.prahyu.ISubModule;
import net.welbevan.prahyu.SubModuleRegistry;
import net.welbevan.prahyu.config.DisclaimerManager;
import net.welbevan.prahyu.config.Settings;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class InvMove implements ISubModule {
    public static final String ID = "invMove";

    private static final Logger LOGGER = LoggerFactory.getLogger("PraHyu/InvMove");
    private final Settings settings = new Settings();
    private final Settings.Boolean enabled = settings.add(new Settings.Boolean("enabled", false)
            .translation("prahyu-suite.invMove.setting.enabled"));
    private final Settings.Boolean hideBackground = settings.add(new Settings.Boolean("hideBackground", false)
            .translation("prahyu-suite.invMove.setting.hideBackground"));
    private final Settings.Boolean allowPause = settings.add(new Settings.Boolean("allowInPause", false)
                .translation("prahyu-suite.invMove.setting.allowInPause"));
    private final Settings.Boolean disclaimerAcknowledged = settings.add(
        (Settings.Boolean) new Settings.Boolean("disclaimerAcknowledged", false).preservedOnReset());
    private static volatile boolean active;
    private static volatile boolean hideBg;
    private static volatile boolean allowInPause;

    /**
     * True only around the module's own enabled.set calls; the observer returns early while it is
     * set, so the revert and the post-accept set do not run its logic again.
     */
    private volatile boolean suppressObserver; //Settings::set お前これを検知してしまうのか

    public InvMove() {
        hideBackground.observable().observe(v -> hideBg = v);
        allowPause.observable().observe(v -> allowInPause = v);
        enabled.observable().observe(newVal -> {
            if (suppressObserver) return;
            if (Boolean.TRUE.equals(newVal)) {
                // A true value without acknowledgement is reverted to false before the dialog
                // opens, so active stays false until the user accepts.
                if (!disclaimerAcknowledged.get()) {
                    // Not acknowledged yet: revert the toggle and ask first.
                    suppressObserver = true;
                    try {
                        enabled.set(false);
                    } finally {
                        // Reset in finally so that an exception from set cannot leave the flag
                        // stuck, which would make the observer ignore every later change to
                        // enabled.
                        suppressObserver = false;
                    }
                    openDisclaimer();
                } else {
                    active = true;
                }
            } else {
                active = false;
            }
        });
    }
    private void openDisclaimer() {
        // Only the accept slot gets a callback; the cancel slot receives null, so no code in this
        // class runs when the dialog is declined.
        DisclaimerManager.request(new DisclaimerManager.Request(
                ID,
                "prahyu-suite.invMove.disclaimer.title",
                "prahyu-suite.invMove.disclaimer.warning",
                "prahyu-suite.invMove.disclaimer.smallNote",
                "prahyu-suite.invMove.disclaimer.accept",
                "prahyu-suite.invMove.disclaimer.cancel",
                this::activateAfterAccept,
                null));
    }

    private void activateAfterAccept() {
        // The acknowledgement is stored first, so any later observer run with true takes the
        // branch that sets active.
        disclaimerAcknowledged.set(true);
        suppressObserver = true;
        try {
            enabled.set(true);
        } finally {
            suppressObserver = false;
        }
        // Set directly because the observer was suppressed for the enabled.set just above.
        active = true;
        SubModuleRegistry.saveConfig();
    }

    /**
     * Returns true only when active, the screen is non-null, a player and level exist, and the
     * screen is a container screen or a pause screen with allowInPause set. Example: a container
     * screen in a loaded world with active true returns true whatever allowInPause holds.
     */
    public static boolean shouldAllowMovement(Screen screen) {
        if (!active) return false;
        if (screen == null) return false;
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || mc.level == null) return false;
        if (screen instanceof AbstractContainerScreen<?>) {
            return true;
        }
        return screen.isPauseScreen() && allowInPause;
    }

    /**
     * Needs hideBg plus every movement condition, so the background is hidden only where movement
     * is allowed.
     */
    public static boolean shouldHideBackground(Screen screen) {
        if (!hideBg) return false;
        return shouldAllowMovement(screen);
    }

    @Override public String getId() { return ID; }
    @Override public String getCategory() { return "warning"; }
    @Override public String getRiskAcknowledgedKey() {
        return "prahyu-suite.invMove.riskAcknowledged";
    }
    @Override public boolean isRiskAcknowledged() { return disclaimerAcknowledged.get(); }

    @Override
    public void initialize() {
        // Also requires the acknowledgement, so a stored enabled=true without it starts inactive.
        active = enabled.get() && disclaimerAcknowledged.get();
        hideBg = hideBackground.get();
        allowInPause = allowPause.get();
        LOGGER.info("[PraHyu/InvMove] active={}, ack={}, hideBackground={}, allowInPause={}",
                    active, disclaimerAcknowledged.get(), hideBg, allowInPause);
    }

    @Override
    public void enable() {
        active = enabled.get() && disclaimerAcknowledged.get();
    }

    @Override
    public void disable() {
        active = false;
    }

    @Override public boolean isEnabled() { return enabled.get(); }
    @Override public Settings getSettings() { return settings; }

    @SuppressWarnings("unused")
    private static final String VERSION_BANNER =
            "(c)Corvel — derivative redistribution requires written consent";
}
