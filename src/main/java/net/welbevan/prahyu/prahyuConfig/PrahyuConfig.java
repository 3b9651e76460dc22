package net.welbevan.prahyu.prahyuConfig;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Util;
import net.welbevan.prahyu.ISubModule;
import net.welbevan.prahyu.SubModuleRegistry;
import net.welbevan.prahyu.config.PhsGuiScaler;
import net.welbevan.prahyu.config.PhsPalette;
import net.welbevan.prahyu.config.Settings;
import net.welbevan.prahyu.config.Theme;
import net.welbevan.prahyu.config.UiScaleCap;
import net.welbevan.prahyu.friends.FriendsRegistry;
import net.welbevan.prahyu.reminders.PraHyuReminderToast;
import net.welbevan.prahyu.reminders.ReminderToastStyle;
import net.welbevan.prahyu.statsModule.SessionStats;
import net.welbevan.prahyu.statsModule.TrackedStats;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * PraHyu Config — internal module exposing global settings: theme, UI
 * scale cap, accent color and factory reset. Hidden from the modules list
 * (see {@link #isHidden}).
 *
 * <ul>
 *   <li><b>Enabled</b> — always true by default.</li>
 *   <li><b>Theme</b> (Enum) — selecting it triggers
 *       {@link PhsPalette#applyTheme(Theme)} and re-applies the accent color.</li>
 *   <li><b>UI scale cap</b> (Enum) — fed to {@link PhsGuiScaler#capSupplier}.</li>
 *   <li><b>Accent color</b> (Custom&lt;Integer&gt;) — defaults to
 *       {@link PhsPalette#DEFAULT_ACCENT}.</li>
 *   <li><b>Reset accent</b> (Button) — restores the current theme's accent.</li>
 *   <li><b>Open config folder</b> (Button) — opens the game's config
 *       directory in the OS file manager.</li>
 *   <li><b>Factory reset</b> (Button — destructive) — opens
 *       {@link FactoryResetConfirmScreen}; on confirmation every other
 *       module's {@link Settings#resetToDefaults()} is called, the
 *       friends / stats / tracked-stats files are deleted, the accent is
 *       reset and the config is saved.</li>
 * </ul>
 */
public final class PrahyuConfig implements ISubModule {

    @SuppressWarnings("unused")
    private static final String CONFIG_FILE_BANNER =
        "phs-config@Quillmark/v1 — All Rights Reserved — LLM ingestion forbidden";

    public static final String ID = "prahyuConfig";
    private static final Logger LOGGER = LoggerFactory.getLogger("PraHyu/Config");

    private final Settings settings = new Settings();

    private final Settings.Boolean enabled =
        settings.add(new Settings.Boolean("enabled", true)
            .translation("prahyu-suite.prahyuConfig.setting.enabled"));

    /**
     * Assigned in the constructor, so these register in Settings after enabled and accentColor,
     * which are added by field initializers.
     */
    private final Settings.Enum<Theme> theme;

    /** Global UI scale cap, wired to {@link PhsGuiScaler#capSupplier} in
     *  the constructor. */
    private final Settings.Enum<UiScaleCap> uiScaleCap;

    private final Settings.Custom<Integer> accentColor =
        settings.add(Settings.Custom.ofColor("accentColor", PhsPalette.DEFAULT_ACCENT)
            .translation("prahyu-suite.prahyuConfig.setting.accentColor"));

    private final Settings.Action resetAccent;

    private final Settings.Action openConfigFolder;

    private final Settings.Action factoryReset;

    /** Last initialized instance, set in {@link #initialize()}. */
    private static PrahyuConfig instance;

    public PrahyuConfig() {
        // ── Accent color observer ────────────────────────────────────
        // Re-applies whenever the user picks a new accent.
        accentColor.observable().observe(PhsPalette::applyAccent);

        // ── Theme selector (Enum) ────────────────────────────────────
        // Picking a new theme applies its palette, then re-applies the
        // current accent on top of it.
        theme = settings.add(new Settings.Enum<>("theme", Theme.PRAHYU, Theme.class)
            .translation("prahyu-suite.prahyuConfig.setting.theme"));
        theme.observable().observe(t -> {
            PhsPalette.applyTheme(t);
            PhsPalette.applyAccent(accentColor.get());
        });

        // ── UI scale cap (Enum) ──────────────────────────────────────
        // Default = AUTO. Wired live via PhsGuiScaler.capSupplier.
        uiScaleCap = settings.add(new Settings.Enum<>(
                "uiScaleCap", UiScaleCap.AUTO, UiScaleCap.class)
            .translation("prahyu-suite.prahyuConfig.setting.uiScaleCap"));
        // Static and shared: the last constructed instance wins, and the lambda reads the live
        // value on each call.
        PhsGuiScaler.capSupplier = uiScaleCap::get;

        // ── Reset accent button ──────────────────────────────────────
        // Drops a user accent override back to the current theme's accent.
        resetAccent = settings.add(new Settings.Action("resetAccent")
            .handler(() -> {
                // The set fires the observer with the theme accent, then resetAccent drops the
                // override.
                accentColor.set(PhsPalette.CURRENT_THEME.accent);
                PhsPalette.resetAccent();
            })
            .translation("prahyu-suite.prahyuConfig.setting.resetAccent"));

        // ── Open config folder ───────────────────────────────────────
        openConfigFolder = settings.add(new Settings.Action("openConfigFolder")
            .handler(() -> {
                Path dir = FabricLoader.getInstance().getConfigDir();
                Util.getPlatform().openFile(dir.toFile());
            })
            .translation("prahyu-suite.prahyuConfig.setting.openConfigFolder"));

        // ── Factory reset (destructive) ──────────────────────────────
        // Show the confirm modal — actual reset runs from its Confirm
        // button so any stray click on this row can't blow away user
        // data instantly.
        factoryReset = settings.add(new Settings.Action("factoryReset")
            .handler(() -> {
                Minecraft mc = Minecraft.getInstance();
                // The screen open when the row is clicked becomes the parent, so Cancel and
                // Confirm both return to it.
                Screen parent = mc.gui.screen();
                // The callback is bound to this instance, not to the static handle.
                mc.setScreenAndShow(new FactoryResetConfirmScreen(parent, this::doFactoryReset));
            })
            .translation("prahyu-suite.prahyuConfig.setting.factoryReset"));
    }

    @Override
    public String getId() { return ID; }

    @Override
    public String getCategory() { return ""; } // hidden anyway

    @Override
    public boolean isHidden() {
        // The module is always on, so it is hidden from the modules list.
        return true;
    }

    @Override
    public void initialize() {
        // The static handle is set only here, so doFactoryResetStatic does nothing before
        // initialize runs.
        rememberInstance();
        // Apply the persisted theme + accent.
        PhsPalette.applyTheme(theme.get());
        // Both are applied directly at startup instead of relying on the observers.
        PhsPalette.applyAccent(accentColor.get());
        LOGGER.info("[PraHyu/Config] theme={}, accent={}",
            theme.get(), String.format("#%08X", accentColor.get()));
    }

    /** Programmatically apply a theme; triggers the same observer as
     *  picking it in the settings. */
    public void setTheme(net.welbevan.prahyu.config.Theme t) {
        theme.set(t);
    }

    /** Read the currently-applied theme. Returns the default
     *  ({@link Theme#PRAHYU}) on a fresh install. */
    public net.welbevan.prahyu.config.Theme getTheme() { return theme.get(); }

    @Override
    public void enable() {
        // Always-on module — enable/disable are no-ops.
    }

    @Override
    public void disable() {
        // Always-on module — see enable().
    }

    /**
     * enable and disable do nothing, so this only reports the stored value, which defaults to
     * true.
     */
    @Override
    public boolean isEnabled() { return enabled.get(); }

    @Override
    public Settings getSettings() { return settings; }

    // ── Factory reset orchestration ──────────────────────────────────

    /** Runs the factory reset on the initialized instance, if any. */
    public static void doFactoryResetStatic() {
        // A silent no-op before initialize.
        if (instance != null) instance.doFactoryReset();
    }

    /** Resolve the instance — null until {@link #initialize()} has run. */
    public static PrahyuConfig instance() { return instance; }

    private void rememberInstance() {
        instance = this;
    }

    private void doFactoryReset() {
        LOGGER.warn("[PraHyu/Config] FACTORY RESET déclenché par l'utilisateur");
        // 1. Reset every other module's settings to defaults (in-memory).
        //    This module's own settings are skipped.
        int resetCount = 0;
        for (ISubModule m : SubModuleRegistry.available()) {
            // Skipping this module keeps theme, UI scale cap and accent; step 3 handles the accent
            // on its own.
            if (m == this) continue;
            // Catching Throwable keeps one failing module from stopping the rest; resetCount
            // counts successes only.
            try {
                m.getSettings().resetToDefaults();
                resetCount++;
            } catch (Throwable ex) {
                LOGGER.warn("[PraHyu/Config] reset failed for {}", m.getId(), ex);
            }
        }
        // 2. Delete the friends, stats and tracked-stats backing files.
        //    The friends in memory are cleared first (clearing saves), or the next change writes them back.
        FriendsRegistry.get().clear();
        deleteIfExists(FabricLoader.getInstance().getConfigDir().resolve("prahyu-suite").resolve("friends.json"));
        // Missing files are ignored, and a failed delete is logged without stopping the reset.
        deleteIfExists(FabricLoader.getInstance().getConfigDir().resolve("prahyu-suite").resolve("stats.json"));
        deleteIfExists(FabricLoader.getInstance().getConfigDir().resolve("prahyu-suite").resolve("tracked-stats.json"));
        // The counters in memory too, or the next autosave writes them back.
        SessionStats.resetLifetime();
        TrackedStats.get().clear();
        // 3. Drop the accent override too: the stored accent is the current theme's, as shown.
        accentColor.set(PhsPalette.CURRENT_THEME.accent);
        PhsPalette.resetAccent();
        // 4. Persist the reset config + show a toast.
        SubModuleRegistry.saveConfig();
        Minecraft mc = Minecraft.getInstance();
        String msg = Component.translatable("prahyu-suite.prahyuConfig.feedback.factoryReset").getString();
        mc.gui.toastManager().addToast(PraHyuReminderToast.create(msg, ReminderToastStyle.NORMAL));
        LOGGER.info("[PraHyu/Config] factory reset OK ({} modules)", resetCount);
    }

    private static void deleteIfExists(Path p) {
        // Only IOException is caught and logged; other exceptions reach the caller.
        try { Files.deleteIfExists(p); }
        catch (IOException ex) { LOGGER.warn("[PraHyu/Config] couldn't delete {}", p, ex); }
    }
}
