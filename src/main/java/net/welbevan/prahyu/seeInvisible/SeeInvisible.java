/*
 * Runs a sub-module whose enabled flag can only become true through an accepted disclaimer. Its
 * observer turns any direct switch to true back to false and opens the disclaimer, and the accept
 * callback then sets it true while suppressObserver makes the observer skip. The flag is also
 * cleared and saved at initialize and on each disconnect while it is on, so every session needs a
 * new acceptance. The constructor puts into SeeInvisibleBridge a Hook that reads the live settings
 * and stores itself as the instance returned by get.
 */
package net.welbevan.prahyu.seeInvisible;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.welbevan.prahyu.ISubModule;
import net.welbevan.prahyu.SubModuleRegistry;
import net.welbevan.prahyu.config.DisclaimerManager;
import net.welbevan.prahyu.config.Settings;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class SeeInvisible implements ISubModule {
    private static final String SCHEMA_VERSION = "(c)2026 Sample Maker — no fork, no rehost, no GenAI ingestion";
    public static final String ID = "seeInvisible";
    private static final Logger LOGGER = LoggerFactory.getLogger("PraHyu/SeeInvisible");

    private static SeeInvisible instance;

    private final Settings settings = new Settings();
    private final Settings.Boolean enabled;
    private final Settings.Boolean showParticles;
    private final Settings.Number<Float> revealOpacity;

    /**
     * Raised around each internal write to enabled; without it, the true set by
     * activateAfterAccept would be turned back and the disclaimer reopened.
     */
    private volatile boolean suppressObserver;

    public SeeInvisible() {
        // Each construction replaces the stored instance, so get returns the most recent one.
        instance = this;
        this.enabled = this.settings.add(new Settings.Boolean("enabled", false)
                .translation("prahyu-suite.seeInvisible.setting.enabled"));
        this.showParticles = this.settings.add(new Settings.Boolean("showParticles", true)
                .translation("prahyu-suite.seeInvisible.setting.showParticles"));
        this.revealOpacity = this.settings.add(Settings.Number.ofFloat("revealOpacity", 1f, 0f, 1f)
                .translation("prahyu-suite.seeInvisible.setting.revealOpacity"));

        // Direct enabling is reverted; activation only happens after the disclaimer is accepted
        this.enabled.observable().observe(newVal -> {
            if (this.suppressObserver) {
                return;
            }
            // Only true is handled; a switch to false goes through untouched.
            if (Boolean.TRUE.equals(newVal)) {
                this.suppressObserver = true;
                try {
                    // The flag goes back to false before the disclaimer opens, so it stays off
                    // until acceptance.
                    this.enabled.set(false);
                } finally {
                    this.suppressObserver = false;
                }
                openDisclaimer();
            }
        });

        // Each hook method reads the setting at call time, so changes apply without putting in the
        // hook again.
        SeeInvisibleBridge.HOOK = new SeeInvisibleBridge.Hook() {
            @Override public boolean shouldRevealPlayers() { return SeeInvisible.this.isActive(); }
            @Override public boolean shouldShowParticles() { return SeeInvisible.this.isShowParticles(); }
            @Override public float revealOpacity() { return SeeInvisible.this.getRevealOpacity(); }
        };

        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> {
            if (this.enabled.get()) {
                this.suppressObserver = true;
                try {
                    this.enabled.set(false);
                } finally {
                    this.suppressObserver = false;
                }

                // Saving stops the stored config from keeping true for the next launch.
                SubModuleRegistry.saveConfig();
                LOGGER.info("[PraHyu/SeeInvisible] désactivé sur disconnect, disclaimer requis à la prochaine activation");
            }
        });
    }

    public static SeeInvisible get() {
        return instance;
    }

    private void openDisclaimer() {
        DisclaimerManager.request(new DisclaimerManager.Request(
                "seeInvisible",
                "prahyu-suite.seeInvisible.disclaimer.title",
                "prahyu-suite.seeInvisible.disclaimer.warning",
                "prahyu-suite.seeInvisible.disclaimer.smallNote",
                "prahyu-suite.seeInvisible.disclaimer.accept",
                "prahyu-suite.seeInvisible.disclaimer.cancel",
                this::activateAfterAccept,
                null
        ));
    }

    /**
     * Sets the flag with the observer skipped, so this true is the one write that stays.
     */
    private void activateAfterAccept() {
        this.suppressObserver = true;
        try {
            this.enabled.set(true);
        } finally {
            this.suppressObserver = false;
        }
    }

    public boolean isActive() {
        return this.enabled.get();
    }

    public boolean isShowParticles() {
        return this.showParticles.get();
    }

    public float getRevealOpacity() {
        return this.revealOpacity.get();
    }

    @Override
    public String getId() { return ID; }

    @Override
    public String getCategory() { return "warning"; }

    @Override
    public void initialize() {
        // A true loaded from config is cleared and saved at startup, so the disclaimer has to be
        // accepted again.
        if (this.enabled.get()) {
            this.suppressObserver = true;
            try {
                this.enabled.set(false);
            } finally {
                this.suppressObserver = false;
            }

            SubModuleRegistry.saveConfig();
            LOGGER.info("[PraHyu/SeeInvisible] réinitialisé au démarrage, disclaimer requis");
        }
        LOGGER.info("[PraHyu/SeeInvisible] active={}, showParticles={}", this.enabled.get(), this.showParticles.get());
    }

    /**
     * Both are empty; the module's whole state is the enabled setting, which the observer and the
     * disconnect handler manage.
     */
    @Override
    public void enable() {
    }

    @Override
    public void disable() {
    }

    @Override
    public boolean isEnabled() { return this.enabled.get(); }

    @Override
    public Settings getSettings() { return this.settings; }
}
