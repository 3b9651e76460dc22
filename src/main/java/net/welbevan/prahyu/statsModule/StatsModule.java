/*
 * Registers a client-side stats feature as a sub-module and builds its settings tree. The
 * constructor fills named groups (trackers, hud, background, border, text, lines, presets) and
 * keeps typed handles to each entry, which the public getters read at call time. initialize()
 * installs the SessionStats bridge and loads stored lifetime and tracked data. It then hooks a
 * per-tick session update, handlers for join, disconnect and client stopping that reset, key and
 * save the session, and a HUD element drawn by a StatsHudRenderer built with this module. Settings
 * actions open the profile, trackers and position screens, and the position editor writes
 * coordinates back through the two apply methods. Presets rewrite all 39 line toggles at once
 * through applyPreset.
 */
package net.welbevan.prahyu.statsModule;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.resources.Identifier;
import net.welbevan.prahyu.ISubModule;
import net.welbevan.prahyu.compat.McCompat;
import net.welbevan.prahyu.config.Settings;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * PraHyu Stats — persoonlijke stats-HUD (sessie/totaal), profiel-scherm en
 * trackers-scherm.
 */
public final class StatsModule implements ISubModule {

    /**
     * Module id returned by getId. The same text is the path of the HUD element's Identifier and
     * the middle segment of every translation key in this class.
     */
    public static final String ID = "stats";

    /**
     * Named log channel for this module. It is used once, after initialize has registered the HUD
     * element.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger("PraHyu/Stats");

    /**
     * Set by the constructor, so it holds the most recently constructed module and is null until
     * one exists. instance() only returns it and never creates one.
     */
    private static StatsModule instance;

    /**
     * Root settings tree returned by getSettings. The constructor adds the top-level entries to it
     * directly and attaches each sub-group under a name with group().
     */
    private final Settings settings = new Settings();

    // ── General ─────────────────────────────────────────────────────────
    private final Settings.Boolean enabled;

    // Trackers
    private final Settings.Boolean showTrackersInHud;
    /**
     * Each trackers field is read only through its getter further down. No method in this class
     * branches on them, and only applyTrackersCustomPosition writes to them.
     */
    private final Settings.Boolean trackersShowSession;
    private final Settings.Boolean trackersSeparateBubble;
    /**
     * Uses the key "anchor", which the hud group also uses. The two live in separate groups
     * attached under different names.
     */
    private final Settings.Enum<HudAnchor> trackersAnchor;
    /**
     * Written together with trackersCustomY by applyTrackersCustomPosition, which then switches
     * trackersAnchor to CUSTOM.
     */
    private final Settings.Number<Integer> trackersCustomX;
    private final Settings.Number<Integer> trackersCustomY;

    // HUD
    private final Settings.Boolean hudEnabled;
    /**
     * Also returned by the alias anchor(). applyCustomPosition sets it to CUSTOM after storing the
     * coordinates.
     */
    private final Settings.Enum<HudAnchor> hudAnchor;
    /**
     * Two handles declared on one line. Within this class, applyCustomPosition is their only
     * writer.
     */
    private final Settings.Number<Integer> customX, customY;
    /**
     * Float setting, returned both by hudScale() and by its alias scale().
     */
    private final Settings.Number<Float> hudScale;

    // Appearance
    private final Settings.Boolean bgEnabled;
    /**
     * Color settings are Custom<Integer> values built with Settings.Custom.ofColor. Their getters
     * return the stored int as is.
     */
    private final Settings.Custom<Integer> bgColor;
    private final Settings.Number<Integer> bgPadding;
    private final Settings.Boolean borderEnabled;
    private final Settings.Custom<Integer> borderColor;
    private final Settings.Number<Integer> borderWidth;
    private final Settings.Boolean accentBarEnabled;
    private final Settings.Custom<Integer> accentBarColor;
    private final Settings.Boolean titleEnabled;
    /**
     * Three color handles on one line. Each has its own key in the text group and its own getter.
     */
    private final Settings.Custom<Integer> titleColor, labelColor, valueColor;
    private final Settings.Boolean textShadow;
    private final Settings.Number<Integer> lineSpacing;

    // Lines — per-line visibility
    private final Settings.Boolean showLevel, showXpLevel,
            showSessionTime, showSessionKills, showSessionDeaths, showSessionKD,
            showStreak, showMaxStreak, showSessionDamageTaken, showSessionXp,
            showSessionBlocks, showSessionBlocksPlaced, showSessionItems, showSessionContainers,
            showSessionJumps, showSessionWalk, showSessionSprint, showSessionFly,
            showSessionSwim, showSessionFall,
            showTotalKills, showTotalPlayerKills, showTotalDeaths, showTotalKD,
            showTotalDamageTaken, showTotalBlocks, showTotalBlocksPlaced, showTotalItems,
            showTotalContainers, showTotalJumps, showTotalFood, showTotalWalk,
            showTotalSprint, showTotalFly, showTotalSwim, showTotalFall,
            showTotalMaxStreak, showTotalMaxXpLevel,
            showServerTime;

    /**
     * Builds every setting in a fixed order: the top-level entries first, then the trackers, hud,
     * background, border, text, lines and presets groups. Each field keeps what add() returns, and
     * the getters read through those handles.
     */
    public StatsModule() {
        // Assigned before any setting is built. From here on the static reference points at this
        // module, replacing any earlier one.
        instance = this;

        // Master switch. isEnabled reports it and initialize logs it, but the tick handler, the
        // connection handlers and the HUD element are registered whatever it holds.
        enabled = settings.add(new Settings.Boolean("enabled", false)
                .translation("prahyu-suite.stats.setting.enabled"));
        // Action entries carry a handler instead of a value. A static method reference is used
        // here because opening the profile needs no module state.
        settings.add(new Settings.Action("openProfile")
                .handler(StatsModule::openProfileScreen)
                .translation("prahyu-suite.stats.setting.openProfile"));

        // Trackers
        Settings trackersGroup = new Settings();
        // Same action pattern inside the trackers group: opens TrackedStatsScreen on top of
        // whatever screen is current.
        trackersGroup.add(new Settings.Action("openTrackers")
                .handler(StatsModule::openTrackersScreen)
                .translation("prahyu-suite.stats.setting.trackers.openTrackers"));
        // Trackers flags are built in the order their getters appear below.
        showTrackersInHud = trackersGroup.add(new Settings.Boolean("showInHud", true)
                .translation("prahyu-suite.stats.setting.trackers.showInHud"));
        trackersShowSession = trackersGroup.add(new Settings.Boolean("showSession", false)
                .translation("prahyu-suite.stats.setting.trackers.showSession"));
        trackersSeparateBubble = trackersGroup.add(new Settings.Boolean("separateBubble", false)
                .translation("prahyu-suite.stats.setting.trackers.separateBubble"));
        // Built with TOP_RIGHT, while the hud group's anchor below is built with TOP_LEFT.
        trackersAnchor = trackersGroup.add(new Settings.Enum<>("anchor", HudAnchor.TOP_RIGHT, HudAnchor.class)
                .translation("prahyu-suite.stats.setting.trackers.anchor"));
        // Built with the same numbers (10, 0, 10000) as the hud group's customX and customY.
        trackersCustomX = trackersGroup.add(Settings.Number.ofInt("customX", 10, 0, 10000)
                .translation("prahyu-suite.stats.setting.trackers.customX"));
        trackersCustomY = trackersGroup.add(Settings.Number.ofInt("customY", 10, 0, 10000)
                .translation("prahyu-suite.stats.setting.trackers.customY"));
        // Opens the drag-to-place editor for the trackers; Save switches their anchor to CUSTOM.
        trackersGroup.add(new Settings.Action("editPosition")
                .handler(() -> openPositionEditor(StatsHudPositionScreen.Target.TRACKERS))
                .translation("prahyu-suite.stats.setting.trackers.editPosition"));
        // Attached under "trackers". The hud group reuses the key names anchor, customX, customY
        // and editPosition, so the group name is what separates them.
        settings.group("trackers", trackersGroup);

        // HUD
        Settings hudGroup = new Settings();
        // Separate from the master switch: hudEnabled lives in the hud group and has its own
        // getter.
        hudEnabled = hudGroup.add(new Settings.Boolean("hudEnabled", true)
                .translation("prahyu-suite.stats.setting.hud.hudEnabled"));
        hudAnchor = hudGroup.add(new Settings.Enum<>("anchor", HudAnchor.TOP_LEFT, HudAnchor.class)
                .translation("prahyu-suite.stats.setting.hud.anchor"));
        // Together with customY, this is what applyCustomPosition fills in when the position
        // editor saves.
        customX = hudGroup.add(Settings.Number.ofInt("customX", 10, 0, 10000)
                .translation("prahyu-suite.stats.setting.hud.customX"));
        customY = hudGroup.add(Settings.Number.ofInt("customY", 10, 0, 10000)
                .translation("prahyu-suite.stats.setting.hud.customY"));
        // Opent de positie-editor van de HUD; Save zet het anker op CUSTOM.
        hudGroup.add(new Settings.Action("editPosition")
                .handler(() -> openPositionEditor(StatsHudPositionScreen.Target.MAIN))
                .translation("prahyu-suite.stats.setting.hud.editPosition"));
        // Float counterpart of ofInt, built with 1.0F, 0.5F and 2.0F. Both hudScale() and scale()
        // read it.
        hudScale = hudGroup.add(Settings.Number.ofFloat("scale", 1.0F, 0.5F, 2.0F)
                .translation("prahyu-suite.stats.setting.hud.scale"));
        // Attached under "hud". Its keys anchor, customX, customY and editPosition mirror those of
        // the trackers group.
        settings.group("hud", hudGroup);

        // Appearance
        Settings bgGroup = new Settings();
        // Appearance is split into three groups (background, border, text). Each group is attached
        // to the root right after it is filled.
        bgEnabled = bgGroup.add(new Settings.Boolean("bgEnabled", true)
                .translation("prahyu-suite.stats.setting.background.enabled"));
        bgColor = bgGroup.add(Settings.Custom.ofColor("bgColor", 0xF0181C24)
                .translation("prahyu-suite.stats.setting.background.color"));
        bgPadding = bgGroup.add(Settings.Number.ofInt("padding", 4, 0, 16)
                .translation("prahyu-suite.stats.setting.background.padding"));
        settings.group("background", bgGroup);

        // The border group also holds the accent bar switch and color, next to the border's own
        // settings.
        Settings borderGroup = new Settings();
        borderEnabled = borderGroup.add(new Settings.Boolean("borderEnabled", true)
                .translation("prahyu-suite.stats.setting.border.enabled"));
        borderColor = borderGroup.add(Settings.Custom.ofColor("borderColor", 0xFF2A3140)
                .translation("prahyu-suite.stats.setting.border.color"));
        borderWidth = borderGroup.add(Settings.Number.ofInt("borderWidth", 1, 1, 4)
                .translation("prahyu-suite.stats.setting.border.width"));
        accentBarEnabled = borderGroup.add(new Settings.Boolean("accentBarEnabled", true)
                .translation("prahyu-suite.stats.setting.border.accentBarEnabled"));
        accentBarColor = borderGroup.add(Settings.Custom.ofColor("accentBarColor", 0xFFD4D6F4)
                .translation("prahyu-suite.stats.setting.border.accentBarColor"));
        settings.group("border", borderGroup);

        // Text styling group. titleEnabled is built with false, while the other switches in the
        // appearance groups are built with true.
        Settings textGroup = new Settings();
        titleEnabled = textGroup.add(new Settings.Boolean("titleEnabled", false)
                .translation("prahyu-suite.stats.setting.text.titleEnabled"));
        titleColor = textGroup.add(Settings.Custom.ofColor("titleColor", 0xFFD4D6F4)
                .translation("prahyu-suite.stats.setting.text.titleColor"));
        labelColor = textGroup.add(Settings.Custom.ofColor("labelColor", 0xFF9090B0)
                .translation("prahyu-suite.stats.setting.text.labelColor"));
        valueColor = textGroup.add(Settings.Custom.ofColor("valueColor", 0xFFFFFFFF)
                .translation("prahyu-suite.stats.setting.text.valueColor"));
        textShadow = textGroup.add(new Settings.Boolean("shadow", true)
                .translation("prahyu-suite.stats.setting.text.shadow"));
        lineSpacing = textGroup.add(Settings.Number.ofInt("lineSpacing", 1, 0, 6)
                .translation("prahyu-suite.stats.setting.text.lineSpacing"));
        settings.group("text", textGroup);

        // Lines
        Settings linesGroup = new Settings();
        // Line toggles. Every Boolean added to this group must also be listed in allLineToggles,
        // or the presets will leave it unchanged.
        showLevel = linesGroup.add(new Settings.Boolean("level", true)
                .translation("prahyu-suite.stats.setting.lines.level"));
        showXpLevel = linesGroup.add(new Settings.Boolean("xpLevel", false)
                .translation("prahyu-suite.stats.setting.lines.xpLevel"));

        // Session lines. Of these, sessionTime, sessionKills, sessionDeaths, sessionKD and streak
        // are built with true, and the rest with false.
        showSessionTime = linesGroup.add(new Settings.Boolean("sessionTime", true)
                .translation("prahyu-suite.stats.setting.lines.sessionTime"));
        showSessionKills = linesGroup.add(new Settings.Boolean("sessionKills", true)
                .translation("prahyu-suite.stats.setting.lines.sessionKills"));
        showSessionDeaths = linesGroup.add(new Settings.Boolean("sessionDeaths", true)
                .translation("prahyu-suite.stats.setting.lines.sessionDeaths"));
        showSessionKD = linesGroup.add(new Settings.Boolean("sessionKD", true)
                .translation("prahyu-suite.stats.setting.lines.sessionKD"));
        showStreak = linesGroup.add(new Settings.Boolean("streak", true)
                .translation("prahyu-suite.stats.setting.lines.streak"));
        showMaxStreak = linesGroup.add(new Settings.Boolean("maxStreak", false)
                .translation("prahyu-suite.stats.setting.lines.maxStreak"));
        showSessionDamageTaken = linesGroup.add(new Settings.Boolean("sessionDamageTaken", false)
                .translation("prahyu-suite.stats.setting.lines.sessionDamageTaken"));
        showSessionXp = linesGroup.add(new Settings.Boolean("sessionXp", false)
                .translation("prahyu-suite.stats.setting.lines.sessionXp"));
        showSessionBlocks = linesGroup.add(new Settings.Boolean("sessionBlocks", false)
                .translation("prahyu-suite.stats.setting.lines.sessionBlocks"));
        showSessionBlocksPlaced = linesGroup.add(new Settings.Boolean("sessionBlocksPlaced", false)
                .translation("prahyu-suite.stats.setting.lines.sessionBlocksPlaced"));
        showSessionItems = linesGroup.add(new Settings.Boolean("sessionItems", false)
                .translation("prahyu-suite.stats.setting.lines.sessionItems"));
        showSessionContainers = linesGroup.add(new Settings.Boolean("sessionContainers", false)
                .translation("prahyu-suite.stats.setting.lines.sessionContainers"));
        showSessionJumps = linesGroup.add(new Settings.Boolean("sessionJumps", false)
                .translation("prahyu-suite.stats.setting.lines.sessionJumps"));
        showSessionWalk = linesGroup.add(new Settings.Boolean("sessionWalk", false)
                .translation("prahyu-suite.stats.setting.lines.sessionWalk"));
        showSessionSprint = linesGroup.add(new Settings.Boolean("sessionSprint", false)
                .translation("prahyu-suite.stats.setting.lines.sessionSprint"));
        showSessionFly = linesGroup.add(new Settings.Boolean("sessionFly", false)
                .translation("prahyu-suite.stats.setting.lines.sessionFly"));
        showSessionSwim = linesGroup.add(new Settings.Boolean("sessionSwim", false)
                .translation("prahyu-suite.stats.setting.lines.sessionSwim"));
        showSessionFall = linesGroup.add(new Settings.Boolean("sessionFall", false)
                .translation("prahyu-suite.stats.setting.lines.sessionFall"));

        // Lifetime lines, from totalKills to totalMaxXpLevel. All of them are built with false.
        showTotalKills = linesGroup.add(new Settings.Boolean("totalKills", false)
                .translation("prahyu-suite.stats.setting.lines.totalKills"));
        showTotalPlayerKills = linesGroup.add(new Settings.Boolean("totalPlayerKills", false)
                .translation("prahyu-suite.stats.setting.lines.totalPlayerKills"));
        showTotalDeaths = linesGroup.add(new Settings.Boolean("totalDeaths", false)
                .translation("prahyu-suite.stats.setting.lines.totalDeaths"));
        showTotalKD = linesGroup.add(new Settings.Boolean("totalKD", false)
                .translation("prahyu-suite.stats.setting.lines.totalKD"));
        showTotalDamageTaken = linesGroup.add(new Settings.Boolean("totalDamageTaken", false)
                .translation("prahyu-suite.stats.setting.lines.totalDamageTaken"));
        showTotalBlocks = linesGroup.add(new Settings.Boolean("totalBlocks", false)
                .translation("prahyu-suite.stats.setting.lines.totalBlocks"));
        showTotalBlocksPlaced = linesGroup.add(new Settings.Boolean("totalBlocksPlaced", false)
                .translation("prahyu-suite.stats.setting.lines.totalBlocksPlaced"));
        showTotalItems = linesGroup.add(new Settings.Boolean("totalItems", false)
                .translation("prahyu-suite.stats.setting.lines.totalItems"));
        showTotalContainers = linesGroup.add(new Settings.Boolean("totalContainers", false)
                .translation("prahyu-suite.stats.setting.lines.totalContainers"));
        showTotalJumps = linesGroup.add(new Settings.Boolean("totalJumps", false)
                .translation("prahyu-suite.stats.setting.lines.totalJumps"));
        showTotalFood = linesGroup.add(new Settings.Boolean("totalFood", false)
                .translation("prahyu-suite.stats.setting.lines.totalFood"));
        showTotalWalk = linesGroup.add(new Settings.Boolean("totalWalk", false)
                .translation("prahyu-suite.stats.setting.lines.totalWalk"));
        showTotalSprint = linesGroup.add(new Settings.Boolean("totalSprint", false)
                .translation("prahyu-suite.stats.setting.lines.totalSprint"));
        showTotalFly = linesGroup.add(new Settings.Boolean("totalFly", false)
                .translation("prahyu-suite.stats.setting.lines.totalFly"));
        showTotalSwim = linesGroup.add(new Settings.Boolean("totalSwim", false)
                .translation("prahyu-suite.stats.setting.lines.totalSwim"));
        showTotalFall = linesGroup.add(new Settings.Boolean("totalFall", false)
                .translation("prahyu-suite.stats.setting.lines.totalFall"));
        showTotalMaxStreak = linesGroup.add(new Settings.Boolean("totalMaxStreak", false)
                .translation("prahyu-suite.stats.setting.lines.totalMaxStreak"));
        showTotalMaxXpLevel = linesGroup.add(new Settings.Boolean("totalMaxXpLevel", false)
                .translation("prahyu-suite.stats.setting.lines.totalMaxXpLevel"));

        // Included in no preset below, so applying any preset turns it off. The same holds for
        // xpLevel.
        showServerTime = linesGroup.add(new Settings.Boolean("serverTime", false)
                .translation("prahyu-suite.stats.setting.lines.serverTime"));
        // Attached under "lines". This is the group the presets rewrite.
        settings.group("lines", linesGroup);

        // Presets
        Settings presetsGroup = new Settings();
        // Preset actions use instance method references because applyPreset writes this module's
        // own toggle fields.
        presetsGroup.add(new Settings.Action("pvp").handler(this::presetPvp)
                .translation("prahyu-suite.stats.setting.presets.pvp"));
        presetsGroup.add(new Settings.Action("farming").handler(this::presetFarming)
                .translation("prahyu-suite.stats.setting.presets.farming"));
        presetsGroup.add(new Settings.Action("mining").handler(this::presetMining)
                .translation("prahyu-suite.stats.setting.presets.mining"));
        presetsGroup.add(new Settings.Action("building").handler(this::presetBuilding)
                .translation("prahyu-suite.stats.setting.presets.building"));
        presetsGroup.add(new Settings.Action("exploration").handler(this::presetExploration)
                .translation("prahyu-suite.stats.setting.presets.exploration"));
        // The smallest preset, with four lines. It is added last in the presets group.
        presetsGroup.add(new Settings.Action("minimal").handler(this::presetMinimal)
                .translation("prahyu-suite.stats.setting.presets.minimal"));
        // The presets group holds only actions, no stored values.
        settings.group("presets", presetsGroup);
    }

    /** Typed-getters (HudAnchor/bool/int direct). */
    public static StatsModule instance() { return instance; }
    /**
     * Each getter reads its setting when called, so a change made in the settings tree shows up on
     * the next call without re-registering anything.
     */
    public boolean hudEnabled() { return hudEnabled.get(); }
    public HudAnchor hudAnchor() { return hudAnchor.get(); }
    public int customX() { return customX.get(); }
    public int customY() { return customY.get(); }
    public float hudScale() { return hudScale.get(); }
    public boolean bgEnabled() { return bgEnabled.get(); }
    public int bgColor() { return bgColor.get(); }
    public int bgPadding() { return bgPadding.get(); }
    public boolean borderEnabled() { return borderEnabled.get(); }
    public int borderColor() { return borderColor.get(); }
    public int borderWidth() { return borderWidth.get(); }
    public boolean accentBarEnabled() { return accentBarEnabled.get(); }
    public int accentBarColor() { return accentBarColor.get(); }
    public boolean titleEnabled() { return titleEnabled.get(); }
    public int titleColor() { return titleColor.get(); }
    public int labelColor() { return labelColor.get(); }
    public int valueColor() { return valueColor.get(); }
    public boolean textShadow() { return textShadow.get(); }
    public int lineSpacing() { return lineSpacing.get(); }

    /**
     * Per-line visibility getters, one for each of the 39 toggles listed in allLineToggles.
     */
    public boolean showLevel() { return showLevel.get(); }
    public boolean showXpLevel() { return showXpLevel.get(); }
    public boolean showSessionTime() { return showSessionTime.get(); }
    public boolean showSessionKills() { return showSessionKills.get(); }
    public boolean showSessionDeaths() { return showSessionDeaths.get(); }
    public boolean showSessionKD() { return showSessionKD.get(); }
    public boolean showStreak() { return showStreak.get(); }
    public boolean showMaxStreak() { return showMaxStreak.get(); }
    public boolean showSessionDamageTaken() { return showSessionDamageTaken.get(); }
    public boolean showSessionXp() { return showSessionXp.get(); }
    public boolean showSessionBlocks() { return showSessionBlocks.get(); }
    public boolean showSessionBlocksPlaced() { return showSessionBlocksPlaced.get(); }
    public boolean showSessionItems() { return showSessionItems.get(); }
    public boolean showSessionContainers() { return showSessionContainers.get(); }
    public boolean showSessionJumps() { return showSessionJumps.get(); }
    public boolean showSessionWalk() { return showSessionWalk.get(); }
    public boolean showSessionSprint() { return showSessionSprint.get(); }
    public boolean showSessionFly() { return showSessionFly.get(); }
    public boolean showSessionSwim() { return showSessionSwim.get(); }
    public boolean showSessionFall() { return showSessionFall.get(); }
    public boolean showTotalKills() { return showTotalKills.get(); }
    public boolean showTotalPlayerKills() { return showTotalPlayerKills.get(); }
    public boolean showTotalDeaths() { return showTotalDeaths.get(); }
    public boolean showTotalKD() { return showTotalKD.get(); }
    public boolean showTotalDamageTaken() { return showTotalDamageTaken.get(); }
    public boolean showTotalBlocks() { return showTotalBlocks.get(); }
    public boolean showTotalBlocksPlaced() { return showTotalBlocksPlaced.get(); }
    public boolean showTotalItems() { return showTotalItems.get(); }
    public boolean showTotalContainers() { return showTotalContainers.get(); }
    public boolean showTotalJumps() { return showTotalJumps.get(); }
    public boolean showTotalFood() { return showTotalFood.get(); }
    public boolean showTotalWalk() { return showTotalWalk.get(); }
    public boolean showTotalSprint() { return showTotalSprint.get(); }
    public boolean showTotalFly() { return showTotalFly.get(); }
    public boolean showTotalSwim() { return showTotalSwim.get(); }
    public boolean showTotalFall() { return showTotalFall.get(); }
    public boolean showTotalMaxStreak() { return showTotalMaxStreak.get(); }
    public boolean showTotalMaxXpLevel() { return showTotalMaxXpLevel.get(); }
    public boolean showServerTime() { return showServerTime.get(); }

    /**
     * Trackers getters. The last three give the trackers bubble's anchor and coordinates, just as
     * hudAnchor, customX and customY do for the main HUD.
     */
    public boolean showTrackersInHud() { return showTrackersInHud.get(); }
    public boolean trackersShowSession() { return trackersShowSession.get(); }
    public boolean trackersSeparateBubble() { return trackersSeparateBubble.get(); }
    public HudAnchor trackersAnchor() { return trackersAnchor.get(); }
    public int trackersCustomX() { return trackersCustomX.get(); }
    public int trackersCustomY() { return trackersCustomY.get(); }

    /** Aliases voor hudAnchor() en hudScale(). */
    public HudAnchor anchor() { return hudAnchor.get(); }
    public float scale() { return hudScale.get(); }

    /**
     * Same value as the ID constant.
     */
    @Override public String getId() { return ID; }
    /**
     * Fixed category string, whatever the settings hold.
     */
    @Override public String getCategory() { return "hud"; }

    /**
     * The order matters: the bridge is installed and saved data is loaded before any tick handler
     * exists, so the first SessionStats.tick() runs only after loading has returned. The HUD
     * element is added last.
     */
    @Override
    public void initialize() {
        SessionStats.installBridge();
        // Lifetime totals are loaded once here. Saving happens later, in the disconnect and
        // client-stopping handlers.
        SessionStats.loadLifetime();
        // Tracked stats are loaded through TrackedStats' shared instance, separately from
        // SessionStats' lifetime data.
        TrackedStats.get().load();

        // Tick session-tracking eenmaal per tick
        ClientTickEvents.END_CLIENT_TICK.register(c -> SessionStats.tick());

        // Connection and shutdown handlers are registered once. They run on every later join and
        // disconnect for as long as the client lives.
        registerSessionLifecycle();

        // One renderer is built per initialize call and is constructed with this module.
        StatsHudRenderer renderer = new StatsHudRenderer(this);
        // addLast appends the element at the end of the HUD element order. The Identifier
        // prahyu-suite:stats names it there, and each frame it calls renderer.render.
        HudElementRegistry.addLast(
                Identifier.fromNamespaceAndPath("prahyu-suite", "stats"),
                renderer::render
        );
        // Logs the master switch as it stood at startup. It does not change what was registered.
        LOGGER.info("[PraHyu/Stats] HUD registered, active={}", enabled.get());
    }

    /**
     * Both are empty, so switching the module on or off removes no listener or HUD element. Only
     * the enabled setting, read by isEnabled, changes.
     */
    @Override public void enable() { }
    @Override public void disable() { }
    @Override public boolean isEnabled() { return enabled.get(); }
    /**
     * Hands out the same root tree the constructor built, groups included.
     */
    @Override public Settings getSettings() { return settings; }

    /**
     * Join reset de sessie en geeft de server-key door; disconnect en het
     * stoppen van de client slaan alle stats op.
     */
    private void registerSessionLifecycle() {
        // On each join the session is reset first and only then given the world key. This way the
        // new key reaches a freshly reset session.
        ClientPlayConnectionEvents.JOIN.register((handler, sender, client) -> {
            SessionStats.resetSession();
            // For example, a multiplayer server entry with a non-empty address yields that
            // address, and an integrated world yields "singleplayer".
            SessionStats.onJoinServer(currentServerKey(client));
        });
        // Leaving is reported before saving, so saveAll runs after SessionStats has been told the
        // session left its server.
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> {
            SessionStats.onLeaveServer();
            // The client-stopping handler also calls saveAll, so data is saved even when the
            // client stops.
            SessionStats.saveAll();
        });
        // Last chance to persist before the client stops.
        ClientLifecycleEvents.CLIENT_STOPPING.register(client -> SessionStats.saveAll());
    }

    /** Stable key for the current world: server address, {@code "singleplayer"}, or "" (no world). */
    private static String currentServerKey(Minecraft mc) {
        // A null client yields the empty key before anything else is read.
        if (mc == null) return "";
        ServerData server = mc.getCurrentServer();
        // A server entry with a non-empty address comes first, even if an integrated server is
        // also running. A null or empty address falls through to the singleplayer check.
        if (server != null && server.ip != null && !server.ip.isEmpty()) return server.ip;
        // Reached only when no usable server address exists and an integrated server is running.
        if (mc.hasSingleplayerServer()) return "singleplayer";
        // Neither case applies, so the key is the empty string.
        return "";
    }

    /**
     * Profile screen opener, bound to the openProfile action at the top level of the settings
     * tree.
     */
    private static void openProfileScreen() {
        // The client is fetched at call time because this runs from a settings action, not from an
        // event that supplies it.
        Minecraft mc = Minecraft.getInstance();
        // The current screen becomes the parent to return to.
        McCompat.openScreen(mc, new StatsProfileScreen(McCompat.currentScreen(mc)));
    }

    /** Opens the position editor of {@code target}, returning to the current screen. */
    private static void openPositionEditor(StatsHudPositionScreen.Target target) {
        // One editor class serves both placements. target picks between MAIN and TRACKERS, and
        // Save then calls the matching apply method.
        Minecraft mc = Minecraft.getInstance();
        // The current screen is passed as the parent, as in the other two screen openers.
        McCompat.openScreen(mc, new StatsHudPositionScreen(McCompat.currentScreen(mc), target));
    }

    /** Called by {@link StatsHudPositionScreen} on Save: sets the HUD's coordinates and switches it to CUSTOM. */
    public void applyCustomPosition(int x, int y) {
        // The coordinates are stored before the anchor changes, so once the anchor reads CUSTOM
        // the matching x and y are already in place.
        customX.set(x);
        customY.set(y);
        // After this, the anchor stays CUSTOM until someone changes it in settings.
        hudAnchor.set(HudAnchor.CUSTOM);
    }

    /** The same for the trackers bubble. */
    public void applyTrackersCustomPosition(int x, int y) {
        // Same order as applyCustomPosition: both coordinates first, then the anchor.
        trackersCustomX.set(x);
        trackersCustomY.set(y);
        // This touches only the trackers' anchor. The main HUD anchor is left as it is.
        trackersAnchor.set(HudAnchor.CUSTOM);
    }

    /** Opent het volledige tracked-stats-scherm. */
    private static void openTrackersScreen() {
        // Bound to the openTrackers action in the trackers group.
        Minecraft mc = Minecraft.getInstance();
        McCompat.openScreen(mc, new TrackedStatsScreen(McCompat.currentScreen(mc)));
    }

    /**
     * Builds a fresh array on every call that lists all 39 line toggles in declaration order. It
     * is the full set that presets act on.
     */
    private Settings.Boolean[] allLineToggles() {
        // Settings outside the lines group, such as hudEnabled, titleEnabled or the trackers
        // flags, are deliberately absent, so presets never change them.
        return new Settings.Boolean[]{
                showLevel, showXpLevel,
                showSessionTime, showSessionKills, showSessionDeaths, showSessionKD,
                showStreak, showMaxStreak, showSessionDamageTaken, showSessionXp,
                showSessionBlocks, showSessionBlocksPlaced, showSessionItems, showSessionContainers,
                showSessionJumps, showSessionWalk, showSessionSprint, showSessionFly,
                showSessionSwim, showSessionFall,
                showTotalKills, showTotalPlayerKills, showTotalDeaths, showTotalKD,
                showTotalDamageTaken, showTotalBlocks, showTotalBlocksPlaced, showTotalItems,
                showTotalContainers, showTotalJumps, showTotalFood, showTotalWalk,
                showTotalSprint, showTotalFly, showTotalSwim, showTotalFall,
                showTotalMaxStreak, showTotalMaxXpLevel, showServerTime
        };
    }

    private void applyPreset(Settings.Boolean... toEnable) {
        // The varargs are copied into a HashSet for membership checks. Duplicate arguments
        // collapse into one entry, and an empty call gives an empty set, which turns every line
        // off.
        Set<Settings.Boolean> set =
                new HashSet<>(Arrays.asList(toEnable));
        // Every toggle is set, not only the listed ones: listed toggles become true and all others
        // false. For example, presetMinimal passes 4 toggles, so 4 end up true and the other 35
        // false.
        for (Settings.Boolean b : allLineToggles()) {
            // Membership is tested against the same field objects that the preset methods pass in.
            b.set(set.contains(b));
        }
    }

    /**
     * Combat preset with 11 lines: level, session time, kills, deaths, K/D, streak, max streak and
     * damage taken, plus total kills, player kills and K/D.
     */
    private void presetPvp() {
        applyPreset(showLevel, showSessionTime, showSessionKills, showSessionDeaths,
                showSessionKD, showStreak, showMaxStreak, showSessionDamageTaken,
                showTotalKills, showTotalPlayerKills, showTotalKD);
    }

    /**
     * 9 lines around items, blocks and containers, plus total food. Level is among the lines it
     * turns off.
     */
    private void presetFarming() {
        applyPreset(showSessionTime, showSessionItems, showSessionBlocks, showSessionBlocksPlaced,
                showSessionContainers, showTotalItems, showTotalBlocks, showTotalBlocksPlaced,
                showTotalFood);
    }

    /**
     * 7 lines: level, session time, session blocks and XP, plus total blocks, total containers and
     * max XP level.
     */
    private void presetMining() {
        applyPreset(showLevel, showSessionTime, showSessionBlocks, showSessionXp,
                showTotalBlocks, showTotalContainers, showTotalMaxXpLevel);
    }

    /**
     * 7 lines covering blocks placed and broken, session items and jumps.
     */
    private void presetBuilding() {
        applyPreset(showSessionTime, showSessionBlocksPlaced, showSessionBlocks, showSessionItems,
                showSessionJumps, showTotalBlocksPlaced, showTotalBlocks);
    }

    /**
     * 12 lines: session movement by walking, sprinting, flying, swimming and falling, plus jumps,
     * with totals for walk, sprint, fly and swim. Total fall is not among them, so it is turned
     * off.
     */
    private void presetExploration() {
        applyPreset(showLevel, showSessionTime, showSessionWalk, showSessionSprint,
                showSessionFly, showSessionSwim, showSessionFall, showSessionJumps,
                showTotalWalk, showTotalSprint, showTotalFly, showTotalSwim);
    }

    /**
     * Smallest preset: four lines stay on and the other 35 are switched off.
     */
    private void presetMinimal() {
        applyPreset(showLevel, showSessionTime, showSessionKills, showSessionKD);
    }
}
