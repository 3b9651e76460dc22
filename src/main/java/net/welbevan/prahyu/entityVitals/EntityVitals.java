/*
 * Holds the entity vitals module's settings and turns them into static volatile values and
 * immutable config snapshots, which static getters hand to other code without touching the
 * settings objects. The constructor builds a root settings tree with two nested groups, "gui" and
 * "level", and then registers observers. On each change, an observer either copies one value into
 * a static field or rebuilds a whole GuiConfig or LevelConfig. initialize() copies every current
 * value once and then registers the handlers and renderer, while enable() and disable() flip the
 * rendering flag directly. Damage deltas travel through a static queue: publishLastDelta adds to
 * it and consumePendingDelta drains it in arrival order.
 */
package net.welbevan.prahyu.entityVitals;

import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.function.Consumer;

import net.minecraft.world.entity.LivingEntity;
import net.welbevan.prahyu.ISubModule;
import net.welbevan.prahyu.config.Settings;
import net.welbevan.prahyu.entityVitals.handler.HudRenderHandler;
import net.welbevan.prahyu.entityVitals.handler.PickedEntityHandler;
import net.welbevan.prahyu.entityVitals.handler.ToggleKeyHandler;
import net.welbevan.prahyu.entityVitals.handler.TrackerTickHandler;
import net.welbevan.prahyu.entityVitals.helper.VitalsBarColor;
import net.welbevan.prahyu.entityVitals.particle.DamageDeltaRenderer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Only the settings tree is instance state, and every value that readers use is static. If more
 * than one instance existed, they would all write the same static fields, and the last write would
 * win.
 */
public final class EntityVitals implements ISubModule {

    /**
     * Returned by getId() as the module's identifier.
     */
    public static final String ID = "entityVitals";

    private static final Logger LOGGER = LoggerFactory.getLogger("PraHyu/EntityVitals");

    /**
     * Mirrors of the root settings, written by the observers and by refreshSnapshots and read by
     * the static getters. They are volatile so that a write on one thread is seen by reads on
     * another without locking. Each is a separate field, so a reader that takes two of them may
     * see one updated and the other not yet.
     */
    private static volatile boolean enabledRendering;
    private static volatile boolean anyRendering;
    private static volatile boolean guiRendering;
    private static volatile boolean levelRendering = false;
    private static volatile int pickedEntityInteractionRange;
    private static volatile int pickedEntityDelay;
    /**
     * Stays false until an observer or refreshSnapshots copies the setting into it. Only
     * isEntityAllowed reads it.
     */
    private static volatile boolean hideAtFullHealth = false;
    /**
     * Null until the first refresh, and getGui()/getLevel() return DEFAULT while it is null. Each
     * change replaces the snapshot whole rather than changing it, so a reader holding an older
     * snapshot keeps a consistent set of values.
     */
    private static volatile GuiConfig guiSnapshot;
    private static volatile LevelConfig levelSnapshot;

    /**
     * Root settings tree returned by getSettings(). The gui and level groups are nested into it
     * under their names.
     */
    private final Settings settings = new Settings();

    /**
     * Handles kept so refreshSnapshots can read current values and so observers can be registered.
     * Each is assigned once in the constructor.
     */
    private final Settings.Boolean enabled;
    private final Settings.Boolean anyRenderingSetting;
    private final Settings.Boolean guiRenderingSetting;
    private final Settings.Boolean levelRenderingSetting;
    private final Settings.Number<Integer> pickedRange;
    private final Settings.Number<Integer> pickedDelay;
    private final Settings.Boolean hideAtFull;

    /**
     * Separate Settings instance for the values that GuiConfig carries, attached to the root as
     * "gui". Its keys repeat the level group's names without clashing because each group is its
     * own instance.
     */
    private final Settings guiGroup = new Settings();
    private final Settings.Enum<VitalsBarColor> guiMonster;
    private final Settings.Enum<VitalsBarColor> guiAmbient;
    private final Settings.Enum<VitalsBarColor> guiFriendly;
    private final Settings.Enum<VitalsBarColor> guiAquatic;
    private final Settings.Enum<VitalsBarColor> guiMisc;
    private final Settings.Enum<NotchedStyle> guiNotched;
    private final Settings.Boolean guiRenderDamageValues;
    private final Settings.Boolean guiStrongTextOutline;
    private final Settings.Number<Integer> guiHealthBarWidth;
    private final Settings.Boolean guiScaleBarWidthByHealth;
    private final Settings.Number<Integer> guiOffsetWidth;
    private final Settings.Number<Integer> guiOffsetHeight;
    private final Settings.Enum<AnchorPoint> guiAnchor;
    private final Settings.Boolean guiRenderEntityDisplay;
    private final Settings.Boolean guiRenderAttributeComponents;

    /**
     * Separate Settings instance for the values that LevelConfig carries, attached to the root as
     * "level".
     */
    private final Settings levelGroup = new Settings();
    private final Settings.Enum<VitalsBarColor> levelMonster;
    private final Settings.Enum<VitalsBarColor> levelAmbient;
    private final Settings.Enum<VitalsBarColor> levelFriendly;
    private final Settings.Enum<VitalsBarColor> levelAquatic;
    private final Settings.Enum<VitalsBarColor> levelMisc;
    private final Settings.Enum<NotchedStyle> levelNotched;
    private final Settings.Boolean levelRenderDamageValues;
    private final Settings.Boolean levelStrongTextOutline;
    private final Settings.Number<Integer> levelHealthBarWidth;
    private final Settings.Boolean levelScaleBarWidthByHealth;
    private final Settings.Boolean levelPickedEntity;
    private final Settings.Number<Float> levelRenderScale;
    private final Settings.Boolean levelScaleWithDistance;
    private final Settings.Number<Integer> levelMaxRenderDistance;
    private final Settings.Boolean levelRenderTitleComponent;
    private final Settings.Boolean levelRenderHealthComponent;
    private final Settings.Boolean levelRenderSpriteComponent;
    private final Settings.Boolean levelRenderBackground;
    private final Settings.Boolean levelFullBrightness;
    private final Settings.Number<Integer> levelOffsetHeight;
    private final Settings.Boolean levelBehindWalls;

    /**
     * Deltas waiting for consumePendingDelta, in the order they were published. The queue has no
     * size limit, so deltas accumulate for as long as nothing polls.
     */
    private static final ConcurrentLinkedQueue<Integer> PENDING_DELTAS = new ConcurrentLinkedQueue<>();
    /**
     * Latest delta for each entity UUID. A later publish for the same UUID replaces the earlier
     * value.
     */
    private static final ConcurrentHashMap<UUID, Integer> LAST_DELTA_BY_ENTITY = new ConcurrentHashMap<>();

    /**
     * Every setting is built before any observer is registered. If an observer fires during
     * registration, refreshSnapshots then reads handles that are already assigned. Moving a
     * setting's creation below the observer block could let a refresh read a field that is still
     * null.
     */
    public EntityVitals() {
        this.enabled = this.settings.add(new Settings.Boolean("enabled", true)
            .translation("prahyu-suite.entityVitals.setting.enabled"));
        this.anyRenderingSetting = this.settings.add(new Settings.Boolean("anyRendering", true)
            .translation("prahyu-suite.entityVitals.setting.anyRendering"));
        this.guiRenderingSetting = this.settings.add(new Settings.Boolean("guiRendering", true)
            .translation("prahyu-suite.entityVitals.setting.guiRendering"));
        this.levelRenderingSetting = this.settings.add(new Settings.Boolean("levelRendering", false));
        // Integer range -1 to 128, default 16, copied into pickedEntityInteractionRange. The
        // allowed value -1 reaches getPickedEntityInteractionRange() unchanged.
        this.pickedRange = this.settings.add(Settings.Number.ofInt("pickedEntityInteractionRange", 16, -1, 128)
            .translation("prahyu-suite.entityVitals.setting.pickedEntityInteractionRange"));
        // Range -1 to 60, default 2. As with the range setting, -1 is passed through to
        // getPickedEntityDelay() as is.
        this.pickedDelay = this.settings.add(Settings.Number.ofInt("pickedEntityDelay", 2, -1, 60)
            .translation("prahyu-suite.entityVitals.setting.pickedEntityDelay"));
        this.hideAtFull = this.settings.add(new Settings.Boolean("hideAtFullHealth", false)
            .translation("prahyu-suite.entityVitals.setting.hideAtFullHealth"));

        // One colour per entity group for the gui bars. The dotted keys keep the five colours
        // under a shared "barColors." prefix inside the gui group.
        this.guiMonster = guiGroup.add(new Settings.Enum<>("barColors.monsterColor", VitalsBarColor.RED, VitalsBarColor.class)
            .translation("prahyu-suite.entityVitals.setting.gui.monsterColor"));
        this.guiAmbient = guiGroup.add(new Settings.Enum<>("barColors.ambientColor", VitalsBarColor.BLUE, VitalsBarColor.class)
            .translation("prahyu-suite.entityVitals.setting.gui.ambientColor"));
        this.guiFriendly = guiGroup.add(new Settings.Enum<>("barColors.friendlyColor", VitalsBarColor.GREEN, VitalsBarColor.class)
            .translation("prahyu-suite.entityVitals.setting.gui.friendlyColor"));
        this.guiAquatic = guiGroup.add(new Settings.Enum<>("barColors.aquaticColor", VitalsBarColor.PURPLE, VitalsBarColor.class)
            .translation("prahyu-suite.entityVitals.setting.gui.aquaticColor"));
        this.guiMisc = guiGroup.add(new Settings.Enum<>("barColors.miscColor", VitalsBarColor.YELLOW, VitalsBarColor.class)
            .translation("prahyu-suite.entityVitals.setting.gui.miscColor"));
        this.guiNotched = guiGroup.add(new Settings.Enum<>("notchedStyle", NotchedStyle.COLORED, NotchedStyle.class)
            .translation("prahyu-suite.entityVitals.setting.gui.notchedStyle"));
        this.guiRenderDamageValues = guiGroup.add(new Settings.Boolean("damageValues.renderDamageValues", true)
            .translation("prahyu-suite.entityVitals.setting.gui.renderDamageValues"));
        this.guiStrongTextOutline = guiGroup.add(new Settings.Boolean("damageValues.strongTextOutline", true)
            .translation("prahyu-suite.entityVitals.setting.gui.strongTextOutline"));
        // Bar width is limited to 1 through 4, default 3.
        this.guiHealthBarWidth = guiGroup.add(Settings.Number.ofInt("healthBarWidth", 3, 1, 4)
            .translation("prahyu-suite.entityVitals.setting.gui.healthBarWidth"));
        this.guiScaleBarWidthByHealth = guiGroup.add(new Settings.Boolean("scaleBarWidthByHealth", true)
            .translation("prahyu-suite.entityVitals.setting.gui.scaleBarWidthByHealth"));
        // Both offsets range from 0 to 256, default 9, and are carried with anchorPoint in
        // GuiConfig.
        this.guiOffsetWidth = guiGroup.add(Settings.Number.ofInt("offsetWidth", 9, 0, 256)
            .translation("prahyu-suite.entityVitals.setting.gui.offsetWidth"));
        this.guiOffsetHeight = guiGroup.add(Settings.Number.ofInt("offsetHeight", 9, 0, 256)
            .translation("prahyu-suite.entityVitals.setting.gui.offsetHeight"));
        this.guiAnchor = guiGroup.add(new Settings.Enum<>("anchorPoint", AnchorPoint.TOP_LEFT, AnchorPoint.class)
            .translation("prahyu-suite.entityVitals.setting.gui.anchorPoint"));
        this.guiRenderEntityDisplay = guiGroup.add(new Settings.Boolean("renderEntityDisplay", true)
            .translation("prahyu-suite.entityVitals.setting.gui.renderEntityDisplay"));
        this.guiRenderAttributeComponents = guiGroup.add(new Settings.Boolean("renderAttributeComponents", true)
            .translation("prahyu-suite.entityVitals.setting.gui.renderAttributeComponents"));
        // Attaches the gui group to the root under "gui" once all of its settings have been added.
        this.settings.group("gui", guiGroup);

        // Same keys and defaults as the gui colours, but stored in levelGroup with level
        // translation keys, so the two sets are kept and edited independently.
        this.levelMonster = levelGroup.add(new Settings.Enum<>("barColors.monsterColor", VitalsBarColor.RED, VitalsBarColor.class)
            .translation("prahyu-suite.entityVitals.setting.level.monsterColor"));
        this.levelAmbient = levelGroup.add(new Settings.Enum<>("barColors.ambientColor", VitalsBarColor.BLUE, VitalsBarColor.class)
            .translation("prahyu-suite.entityVitals.setting.level.ambientColor"));
        this.levelFriendly = levelGroup.add(new Settings.Enum<>("barColors.friendlyColor", VitalsBarColor.GREEN, VitalsBarColor.class)
            .translation("prahyu-suite.entityVitals.setting.level.friendlyColor"));
        this.levelAquatic = levelGroup.add(new Settings.Enum<>("barColors.aquaticColor", VitalsBarColor.PURPLE, VitalsBarColor.class)
            .translation("prahyu-suite.entityVitals.setting.level.aquaticColor"));
        this.levelMisc = levelGroup.add(new Settings.Enum<>("barColors.miscColor", VitalsBarColor.YELLOW, VitalsBarColor.class)
            .translation("prahyu-suite.entityVitals.setting.level.miscColor"));
        this.levelNotched = levelGroup.add(new Settings.Enum<>("notchedStyle", NotchedStyle.COLORED, NotchedStyle.class)
            .translation("prahyu-suite.entityVitals.setting.level.notchedStyle"));
        this.levelRenderDamageValues = levelGroup.add(new Settings.Boolean("damageValues.renderDamageValues", true)
            .translation("prahyu-suite.entityVitals.setting.level.renderDamageValues"));
        this.levelStrongTextOutline = levelGroup.add(new Settings.Boolean("damageValues.strongTextOutline", true)
            .translation("prahyu-suite.entityVitals.setting.level.strongTextOutline"));
        this.levelHealthBarWidth = levelGroup.add(Settings.Number.ofInt("healthBarWidth", 3, 1, 4)
            .translation("prahyu-suite.entityVitals.setting.level.healthBarWidth"));
        this.levelScaleBarWidthByHealth = levelGroup.add(new Settings.Boolean("scaleBarWidthByHealth", true)
            .translation("prahyu-suite.entityVitals.setting.level.scaleBarWidthByHealth"));
        // Defaults to false, unlike most booleans in this group.
        this.levelPickedEntity = levelGroup.add(new Settings.Boolean("pickedEntity", false)
            .translation("prahyu-suite.entityVitals.setting.level.pickedEntity"));
        // Float range 0.05 to 2.0, default 0.5.
        this.levelRenderScale = levelGroup.add(Settings.Number.ofFloat("renderScale", 0.5F, 0.05F, 2.0F)
            .translation("prahyu-suite.entityVitals.setting.level.renderScale"));
        this.levelScaleWithDistance = levelGroup.add(new Settings.Boolean("scaleWithDistance", true)
            .translation("prahyu-suite.entityVitals.setting.level.scaleWithDistance"));
        // Range 0 to 256, default 96.
        this.levelMaxRenderDistance = levelGroup.add(Settings.Number.ofInt("maxRenderDistance", 96, 0, 256)
            .translation("prahyu-suite.entityVitals.setting.level.maxRenderDistance"));
        this.levelRenderTitleComponent = levelGroup.add(new Settings.Boolean("renderTitleComponent", true)
            .translation("prahyu-suite.entityVitals.setting.level.renderTitleComponent"));
        this.levelRenderHealthComponent = levelGroup.add(new Settings.Boolean("renderHealthComponent", true)
            .translation("prahyu-suite.entityVitals.setting.level.renderHealthComponent"));
        this.levelRenderSpriteComponent = levelGroup.add(new Settings.Boolean("renderSpriteComponent", true)
            .translation("prahyu-suite.entityVitals.setting.level.renderSpriteComponent"));
        this.levelRenderBackground = levelGroup.add(new Settings.Boolean("renderBackground", false)
            .translation("prahyu-suite.entityVitals.setting.level.renderBackground"));
        this.levelFullBrightness = levelGroup.add(new Settings.Boolean("fullBrightness", true)
            .translation("prahyu-suite.entityVitals.setting.level.fullBrightness"));
        // The only signed offset, ranging from -32 to 32 with default 0, whereas both gui offsets
        // start at 0.
        this.levelOffsetHeight = levelGroup.add(Settings.Number.ofInt("offsetHeight", 0, -32, 32)
            .translation("prahyu-suite.entityVitals.setting.level.offsetHeight"));
        this.levelBehindWalls = levelGroup.add(new Settings.Boolean("behindWalls", false)
            .translation("prahyu-suite.entityVitals.setting.level.behindWalls"));

        // Toggling enabled resyncs every mirror and both snapshots, not only enabledRendering. A
        // value written earlier through setAnyRendering is therefore replaced by the setting's
        // current value at that point.
        enabled.observable().observe(v -> { enabledRendering = v; refreshSnapshots(); });
        // These observers copy one value each and leave the snapshots as they are.
        anyRenderingSetting.observable().observe(v -> anyRendering = v);
        guiRenderingSetting.observable().observe(v -> guiRendering = v);
        // Level rendering stays off whatever the setting says.
        levelRenderingSetting.observable().observe(v -> levelRendering = false);
        levelRendering = false;
        pickedRange.observable().observe(v -> pickedEntityInteractionRange = v);
        pickedDelay.observable().observe(v -> pickedEntityDelay = v);
        hideAtFull.observable().observe(v -> hideAtFullHealth = v);

        // One Consumer<Object> is shared by every gui setting. It ignores the new value and
        // rebuilds the whole GuiConfig from current getters, so a change to any single field costs
        // a full snapshot. A new gui setting needs its own line here, or its changes reach
        // GuiConfig only when another gui setting changes or refreshSnapshots runs.
        Consumer<Object> guiRefresh = v -> refreshGuiSnapshot();
        guiMonster.observable().observe(guiRefresh::accept);
        guiAmbient.observable().observe(guiRefresh::accept);
        guiFriendly.observable().observe(guiRefresh::accept);
        guiAquatic.observable().observe(guiRefresh::accept);
        guiMisc.observable().observe(guiRefresh::accept);
        guiNotched.observable().observe(guiRefresh::accept);
        guiRenderDamageValues.observable().observe(guiRefresh::accept);
        guiStrongTextOutline.observable().observe(guiRefresh::accept);
        guiHealthBarWidth.observable().observe(guiRefresh::accept);
        guiScaleBarWidthByHealth.observable().observe(guiRefresh::accept);
        guiOffsetWidth.observable().observe(guiRefresh::accept);
        guiOffsetHeight.observable().observe(guiRefresh::accept);
        guiAnchor.observable().observe(guiRefresh::accept);
        guiRenderEntityDisplay.observable().observe(guiRefresh::accept);
        guiRenderAttributeComponents.observable().observe(guiRefresh::accept);

        // Same pattern for the level group. A level setting left out of this list would only show
        // up in LevelConfig after some other level setting changed or enabled was toggled.
        Consumer<Object> levelRefresh = v -> refreshLevelSnapshot();
        levelMonster.observable().observe(levelRefresh::accept);
        levelAmbient.observable().observe(levelRefresh::accept);
        levelFriendly.observable().observe(levelRefresh::accept);
        levelAquatic.observable().observe(levelRefresh::accept);
        levelMisc.observable().observe(levelRefresh::accept);
        levelNotched.observable().observe(levelRefresh::accept);
        levelRenderDamageValues.observable().observe(levelRefresh::accept);
        levelStrongTextOutline.observable().observe(levelRefresh::accept);
        levelHealthBarWidth.observable().observe(levelRefresh::accept);
        levelScaleBarWidthByHealth.observable().observe(levelRefresh::accept);
        levelPickedEntity.observable().observe(levelRefresh::accept);
        levelRenderScale.observable().observe(levelRefresh::accept);
        levelScaleWithDistance.observable().observe(levelRefresh::accept);
        levelMaxRenderDistance.observable().observe(levelRefresh::accept);
        levelRenderTitleComponent.observable().observe(levelRefresh::accept);
        levelRenderHealthComponent.observable().observe(levelRefresh::accept);
        levelRenderSpriteComponent.observable().observe(levelRefresh::accept);
        levelRenderBackground.observable().observe(levelRefresh::accept);
        levelFullBrightness.observable().observe(levelRefresh::accept);
        levelOffsetHeight.observable().observe(levelRefresh::accept);
        levelBehindWalls.observable().observe(levelRefresh::accept);
    }

    @Override public String getId() { return ID; }
    /**
     * Category is the fixed string "hud".
     */
    @Override public String getCategory() { return "hud"; }

    @Override
    public void initialize() {
        // Copies every current setting value before any handler is registered, so the handlers
        // registered below can read populated values from the start instead of DEFAULT snapshots
        // or zeroed fields.
        refreshSnapshots();
        PickedEntityHandler.register();
        TrackerTickHandler.register();
        HudRenderHandler.register();
        DamageDeltaRenderer.register();
        ToggleKeyHandler.register();
        // Logs the mirrored flags, which hold the setting values from the refresh above.
        LOGGER.info("[PraHyu/EntityVitals] initialisé, enabled={}, anyRendering={}",
            enabledRendering, anyRendering);
    }

    /**
     * Sets only the static flag and leaves the enabled setting untouched. isEnabled() can
     * therefore report false while rendering is on, and the next enabled observer call or
     * refreshSnapshots overwrites this flag.
     */
    @Override public void enable() { enabledRendering = true; }
    /**
     * Clears the flag and calls VitalsTracker.clearAll(). As with enable(), the enabled setting
     * keeps its stored value.
     */
    @Override public void disable() { enabledRendering = false; VitalsTracker.clearAll(); }
    /**
     * Reads the setting rather than enabledRendering, so it reflects the stored choice and ignores
     * enable()/disable() calls.
     */
    @Override public boolean isEnabled() { return enabled.get(); }
    @Override public Settings getSettings() { return settings; }

    /**
     * Copies every root value and rebuilds both snapshots. It runs from initialize() and whenever
     * enabled changes. Each field is written separately, so readers may briefly see a mix of old
     * and new values.
     */
    private void refreshSnapshots() {
        enabledRendering = enabled.get();
        anyRendering = anyRenderingSetting.get();
        guiRendering = guiRenderingSetting.get();
        levelRendering = false;
        pickedEntityInteractionRange = pickedRange.get();
        pickedEntityDelay = pickedDelay.get();
        hideAtFullHealth = hideAtFull.get();
        refreshGuiSnapshot();
        refreshLevelSnapshot();
    }

    private void refreshGuiSnapshot() {
        // Reads each gui setting through its getter and publishes one new GuiConfig with a single
        // volatile write. The argument order must match the constructor's parameter list:
        // neighbouring parameters often share a type, such as offsetWidth and offsetHeight, which
        // are both int, so a swap would still compile.
        guiSnapshot = new GuiConfig(
            guiMonster.get(), guiAmbient.get(), guiFriendly.get(), guiAquatic.get(), guiMisc.get(),
            guiNotched.get(), guiRenderDamageValues.get(), guiStrongTextOutline.get(),
            guiHealthBarWidth.get(), guiScaleBarWidthByHealth.get(),
            guiOffsetWidth.get(), guiOffsetHeight.get(), guiAnchor.get(),
            guiRenderEntityDisplay.get(), guiRenderAttributeComponents.get());
    }

    private void refreshLevelSnapshot() {
        // Builds LevelConfig the same way. Its long runs of boolean parameters make a positional
        // mistake silent, so this list must stay in step with the constructor.
        levelSnapshot = new LevelConfig(
            levelMonster.get(), levelAmbient.get(), levelFriendly.get(), levelAquatic.get(), levelMisc.get(),
            levelNotched.get(), levelRenderDamageValues.get(), levelStrongTextOutline.get(),
            levelHealthBarWidth.get(), levelScaleBarWidthByHealth.get(),
            levelPickedEntity.get(), levelRenderScale.get(), levelScaleWithDistance.get(),
            levelMaxRenderDistance.get(),
            levelRenderTitleComponent.get(), levelRenderHealthComponent.get(), levelRenderSpriteComponent.get(),
            levelRenderBackground.get(), levelFullBrightness.get(),
            levelOffsetHeight.get(), levelBehindWalls.get());
    }

    /**
     * Rendering counts as on only when both flags are true. For example, enabled=true with
     * anyRendering=false gives false.
     */
    public static boolean isAnyRendering() { return enabledRendering && anyRendering; }
    /**
     * Writes the mirror directly without changing the setting. The value lasts until the
     * anyRendering observer fires or refreshSnapshots runs.
     */
    public static void setAnyRendering(boolean v) { anyRendering = v; }
    public static boolean isGuiRendering() { return guiRendering; }
    public static boolean isLevelRendering() { return levelRendering; }
    public static int getPickedEntityInteractionRange() { return pickedEntityInteractionRange; }
    public static int getPickedEntityDelay() { return pickedEntityDelay; }

    /**
     * Null gives false. With hideAtFullHealth on, an entity at 20 of 20 health is rejected and one
     * at 19.5 of 20 passes, and health above max also counts as full because the test is >=. With
     * the option off, every non-null entity passes.
     */
    public static boolean isEntityAllowed(LivingEntity entity) {
        if (entity == null) return false;
        if (hideAtFullHealth && entity.getHealth() >= entity.getMaxHealth()) return false;
        return true;
    }

    /**
     * Reads the volatile field once into a local, so the null test and the return use the same
     * reference even if a refresh replaces the snapshot in between. Before the first refresh, both
     * getters return DEFAULT.
     */
    public static GuiConfig getGui() { GuiConfig s = guiSnapshot; return s == null ? GuiConfig.DEFAULT : s; }
    public static LevelConfig getLevel() { LevelConfig s = levelSnapshot; return s == null ? LevelConfig.DEFAULT : s; }

    /**
     * Records the delta as the latest value for that UUID and also adds it to the tail of the
     * pending queue. A null UUID makes ConcurrentHashMap.put throw before the queue is touched.
     */
    public static void publishLastDelta(UUID entity, int delta) {
        LAST_DELTA_BY_ENTITY.put(entity, delta);
        PENDING_DELTAS.offer(delta);
    }

    /**
     * Removes and returns the oldest pending delta, or 0 when the queue is empty, so a published
     * delta of 0 looks the same as no delta. For example, after publishing -4 and then 2,
     * successive calls return -4, then 2, then 0.
     */
    public static int consumePendingDelta() {
        Integer v = PENDING_DELTAS.poll();
        return v == null ? 0 : v;
    }

    /**
     * Shared view of the five colours, so code that picks a bar colour can take either config
     * type.
     */
    public interface BarColors {
        VitalsBarColor monsterColor();
        VitalsBarColor ambientColor();
        VitalsBarColor friendlyColor();
        VitalsBarColor aquaticColor();
        VitalsBarColor miscColor();
    }

    /**
     * Immutable set of gui values. All its fields are final, so a snapshot published through the
     * volatile field is seen fully built by any reader.
     */
    public static final class GuiConfig implements BarColors {
        /**
         * Holds the same values as the gui settings' defaults, so getGui() before the first
         * refresh returns what a fresh settings tree would give.
         */
        public static final GuiConfig DEFAULT = new GuiConfig(
            VitalsBarColor.RED, VitalsBarColor.BLUE, VitalsBarColor.GREEN, VitalsBarColor.PURPLE, VitalsBarColor.YELLOW,
            NotchedStyle.COLORED, true, true, 3, true, 9, 9, AnchorPoint.TOP_LEFT, true, true);

        public final VitalsBarColor monsterColor;
        public final VitalsBarColor ambientColor;
        public final VitalsBarColor friendlyColor;
        public final VitalsBarColor aquaticColor;
        public final VitalsBarColor miscColor;
        public final NotchedStyle notchedStyle;
        public final boolean renderDamageValues;
        public final boolean strongTextOutline;
        public final int healthBarWidth;
        public final boolean scaleBarWidthByHealth;
        public final int offsetWidth;
        public final int offsetHeight;
        public final AnchorPoint anchorPoint;
        public final boolean renderEntityDisplay;
        public final boolean renderAttributeComponents;

        /**
         * Stores the arguments as given, without range or null checks. Valid ranges come only from
         * the settings that feed it.
         */
        public GuiConfig(VitalsBarColor monsterColor, VitalsBarColor ambientColor, VitalsBarColor friendlyColor,
            VitalsBarColor aquaticColor, VitalsBarColor miscColor,
            NotchedStyle notchedStyle, boolean renderDamageValues, boolean strongTextOutline,
            int healthBarWidth, boolean scaleBarWidthByHealth,
            int offsetWidth, int offsetHeight, AnchorPoint anchorPoint, boolean renderEntityDisplay, boolean renderAttributeComponents) {
            this.monsterColor = monsterColor; this.ambientColor = ambientColor; this.friendlyColor = friendlyColor;
            this.aquaticColor = aquaticColor; this.miscColor = miscColor;
            this.notchedStyle = notchedStyle; this.renderDamageValues = renderDamageValues; this.strongTextOutline = strongTextOutline;
            this.healthBarWidth = healthBarWidth; this.scaleBarWidthByHealth = scaleBarWidthByHealth;
            this.offsetWidth = offsetWidth; this.offsetHeight = offsetHeight; this.anchorPoint = anchorPoint;
            this.renderEntityDisplay = renderEntityDisplay; this.renderAttributeComponents = renderAttributeComponents;
        }

        /**
         * These accessors satisfy BarColors. The public fields expose the same values.
         */
        @Override public VitalsBarColor monsterColor() { return monsterColor; }
        @Override public VitalsBarColor ambientColor() { return ambientColor; }
        @Override public VitalsBarColor friendlyColor() { return friendlyColor; }
        @Override public VitalsBarColor aquaticColor() { return aquaticColor; }
        @Override public VitalsBarColor miscColor() { return miscColor; }
    }

    /**
     * Immutable level counterpart of GuiConfig, published the same way through levelSnapshot.
     */
    public static final class LevelConfig implements BarColors {
        /**
         * Fallback that getLevel() returns while levelSnapshot is null.
         */
        public static final LevelConfig DEFAULT = new LevelConfig(
            VitalsBarColor.RED, VitalsBarColor.BLUE, VitalsBarColor.GREEN, VitalsBarColor.PURPLE, VitalsBarColor.YELLOW,
            NotchedStyle.COLORED, true, true, 3, true, false, 0.5F, true, 96,
            true, true, true, false, true, 0, true);

        public final VitalsBarColor monsterColor;
        public final VitalsBarColor ambientColor;
        public final VitalsBarColor friendlyColor;
        public final VitalsBarColor aquaticColor;
        public final VitalsBarColor miscColor;
        public final NotchedStyle notchedStyle;
        public final boolean renderDamageValues;
        public final boolean strongTextOutline;
        public final int healthBarWidth;
        public final boolean scaleBarWidthByHealth;
        public final boolean pickedEntity;
        public final float renderScale;
        public final boolean scaleWithDistance;
        public final int maxRenderDistance;
        public final boolean renderTitleComponent;
        public final boolean renderHealthComponent;
        public final boolean renderSpriteComponent;
        public final boolean renderBackground;
        public final boolean fullBrightness;
        public final int offsetHeight;
        public final boolean behindWalls;

        /**
         * Positional constructor with no checks. renderScale, maxRenderDistance and offsetHeight
         * are taken as given, within whatever bounds the level settings enforce.
         */
        public LevelConfig(VitalsBarColor monsterColor, VitalsBarColor ambientColor, VitalsBarColor friendlyColor,
            VitalsBarColor aquaticColor, VitalsBarColor miscColor,
            NotchedStyle notchedStyle, boolean renderDamageValues, boolean strongTextOutline,
            int healthBarWidth, boolean scaleBarWidthByHealth, boolean pickedEntity,
            float renderScale, boolean scaleWithDistance, int maxRenderDistance,
            boolean renderTitleComponent, boolean renderHealthComponent, boolean renderSpriteComponent,
            boolean renderBackground, boolean fullBrightness, int offsetHeight, boolean behindWalls) {
            this.monsterColor = monsterColor; this.ambientColor = ambientColor; this.friendlyColor = friendlyColor;
            this.aquaticColor = aquaticColor; this.miscColor = miscColor;
            this.notchedStyle = notchedStyle; this.renderDamageValues = renderDamageValues; this.strongTextOutline = strongTextOutline;
            this.healthBarWidth = healthBarWidth; this.scaleBarWidthByHealth = scaleBarWidthByHealth; this.pickedEntity = pickedEntity;
            this.renderScale = renderScale; this.scaleWithDistance = scaleWithDistance; this.maxRenderDistance = maxRenderDistance;
            this.renderTitleComponent = renderTitleComponent; this.renderHealthComponent = renderHealthComponent;
            this.renderSpriteComponent = renderSpriteComponent;
            this.renderBackground = renderBackground; this.fullBrightness = fullBrightness; this.offsetHeight = offsetHeight;
            this.behindWalls = behindWalls;
        }

        /**
         * BarColors accessors that return the stored fields.
         */
        @Override public VitalsBarColor monsterColor() { return monsterColor; }
        @Override public VitalsBarColor ambientColor() { return ambientColor; }
        @Override public VitalsBarColor friendlyColor() { return friendlyColor; }
        @Override public VitalsBarColor aquaticColor() { return aquaticColor; }
        @Override public VitalsBarColor miscColor() { return miscColor; }
    }
}
