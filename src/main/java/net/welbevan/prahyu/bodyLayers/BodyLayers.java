/*
 * Bridges the shared body-layer Config to the suite's settings GUI. The constructor seeds each GUI
 * setting from the current Config values, groups them under "parts", "skulls" and "other", then
 * registers observers, and initialize later copies the settings' values back into Config. After
 * that, each observed change writes the matching Config field and, once BodyLayersModBase.instance
 * exists, saves it and rebuilds the local player's layers and the skull cache. The static active
 * flag mirrors the enabled setting, can also be set directly by enable and disable, and is exposed
 * through isActive.
 */
package net.welbevan.prahyu.bodyLayers;

import net.minecraft.client.Minecraft;
import net.welbevan.prahyu.ISubModule;
import net.welbevan.prahyu.bodyLayers.versionless.ModBase;
import net.welbevan.prahyu.bodyLayers.versionless.config.Config;
import net.welbevan.prahyu.config.Settings;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Sous-module "3D Body Layers" : expose la configuration partagée ({@link Config}) sous
 * forme de réglages GUI et répercute chaque changement sur le rendu géré par
 * {@link BodyLayersModBase}.
 */
public final class BodyLayers implements ISubModule {

    /**
     * Returned by getId as this sub-module's identifier.
     */
    public static final String ID = "bodyLayers";
    private static final Logger LOGGER = LoggerFactory.getLogger("PraHyu/BodyLayers");

    /** Miroir de l’état activé. */
    private static volatile boolean active;

    /**
     * Root settings holding the enabled toggle and the three sub-groups attached with group();
     * getSettings returns this object.
     */
    private final Settings settings = new Settings();
    /**
     * Master toggle that defaults to true rather than to a Config value, and whose value is never
     * written into Config.
     */
    private final Settings.Boolean enabled;

    // --- Groupe "parts" : tranches de vêtement ---
    private final Settings partsGroup = new Settings();
    private final Settings.Boolean enableHat, enableJacket, enableLeftSleeve, enableRightSleeve,
            enableLeftPants, enableRightPants;
    /**
     * Voxel scale factors, each bounded in the constructor to a narrow range just above 1.0, such
     * as 1.001f to 1.400f for the base size.
     */
    private final Settings.Number<Float> baseVoxelSize;
    private final Settings.Number<Float> headVoxelSize;
    private final Settings.Number<Float> bodyVoxelWidthSize;
    /**
     * Integer LOD distance, bounded in the constructor to 5 through 40.
     */
    private final Settings.Number<Integer> renderDistanceLOD;

    // --- Groupe "skulls" : rendu 3D des têtes ---
    private final Settings skullsGroup = new Settings();
    private final Settings.Boolean enableSkulls, enableSkullsItems;
    private final Settings.Number<Float> skullVoxelSize;

    // --- Groupe "other" : divers ---
    private final Settings otherGroup = new Settings();
    private final Settings.Boolean fastRender, irisCompatibilityMode, applySodiumWorkaround;
    private final Settings.Number<Float> firstPersonPixelScaling;

    public BodyLayers() {
        // Creates the shared Config only if none exists yet, so the defaults read below never
        // dereference null. An existing Config is reused, and its current values become the
        // defaults.
        if (ModBase.config == null) ModBase.config = new Config();
        final Config c = ModBase.config;

        this.enabled = settings.add(new Settings.Boolean("enabled", true)
                .translation("prahyu-suite.bodyLayers.setting.enabled"));

        // Parties (s'appliquent au rebuild des couches d'un joueur — refreshLayers).
        this.enableHat = partsGroup.add(new Settings.Boolean("enableHat", c.enableHat)
                .translation("prahyu-suite.bodyLayers.setting.enableHat"));
        this.enableJacket = partsGroup.add(new Settings.Boolean("enableJacket", c.enableJacket)
                .translation("prahyu-suite.bodyLayers.setting.enableJacket"));
        this.enableLeftSleeve = partsGroup.add(new Settings.Boolean("enableLeftSleeve", c.enableLeftSleeve)
                .translation("prahyu-suite.bodyLayers.setting.enableLeftSleeve"));
        this.enableRightSleeve = partsGroup.add(new Settings.Boolean("enableRightSleeve", c.enableRightSleeve)
                .translation("prahyu-suite.bodyLayers.setting.enableRightSleeve"));
        this.enableLeftPants = partsGroup.add(new Settings.Boolean("enableLeftPants", c.enableLeftPants)
                .translation("prahyu-suite.bodyLayers.setting.enableLeftPants"));
        this.enableRightPants = partsGroup.add(new Settings.Boolean("enableRightPants", c.enableRightPants)
                .translation("prahyu-suite.bodyLayers.setting.enableRightPants"));
        // The two trailing floats, 1.001f and 1.400f, are the bounds given for this setting. The
        // Config value is passed as the default as it stands.
        this.baseVoxelSize = partsGroup.add(Settings.Number.ofFloat("baseVoxelSize", c.baseVoxelSize, 1.001f, 1.400f)
                .translation("prahyu-suite.bodyLayers.setting.baseVoxelSize"));
        this.headVoxelSize = partsGroup.add(Settings.Number.ofFloat("headVoxelSize", c.headVoxelSize, 1.001f, 1.250f)
                .translation("prahyu-suite.bodyLayers.setting.headVoxelSize"));
        this.bodyVoxelWidthSize = partsGroup.add(Settings.Number.ofFloat("bodyVoxelWidthSize", c.bodyVoxelWidthSize, 1.001f, 1.400f)
                .translation("prahyu-suite.bodyLayers.setting.bodyVoxelWidthSize"));
        this.renderDistanceLOD = partsGroup.add(Settings.Number.ofInt("renderDistanceLOD", c.renderDistanceLOD, 5, 40)
                .translation("prahyu-suite.bodyLayers.setting.renderDistanceLOD"));
        // Attaches the filled parts group to the root settings under the key "parts".
        settings.group("parts", partsGroup);

        // Têtes 3D — clearCache pour re-construire après modification de la résolution voxel.
        this.enableSkulls = skullsGroup.add(new Settings.Boolean("enableSkulls", c.enableSkulls)
                .translation("prahyu-suite.bodyLayers.setting.enableSkulls"));
        this.enableSkullsItems = skullsGroup.add(new Settings.Boolean("enableSkullsItems", c.enableSkullsItems)
                .translation("prahyu-suite.bodyLayers.setting.enableSkullsItems"));
        this.skullVoxelSize = skullsGroup.add(Settings.Number.ofFloat("skullVoxelSize", c.skullVoxelSize, 1.001f, 1.200f)
                .translation("prahyu-suite.bodyLayers.setting.skullVoxelSize"));
        settings.group("skulls", skullsGroup);

        // Divers.
        this.fastRender = otherGroup.add(new Settings.Boolean("fastRender", c.fastRender)
                .translation("prahyu-suite.bodyLayers.setting.fastRender"));
        this.irisCompatibilityMode = otherGroup.add(new Settings.Boolean("irisCompatibilityMode", c.irisCompatibilityMode)
                .translation("prahyu-suite.bodyLayers.setting.irisCompatibilityMode"));
        this.applySodiumWorkaround = otherGroup.add(new Settings.Boolean("applySodiumWorkaround", c.applySodiumWorkaround)
                .translation("prahyu-suite.bodyLayers.setting.applySodiumWorkaround"));
        this.firstPersonPixelScaling = otherGroup.add(Settings.Number.ofFloat("firstPersonPixelScaling", c.firstPersonPixelScaling, 1.020f, 1.300f)
                .translation("prahyu-suite.bodyLayers.setting.firstPersonPixelScaling"));
        settings.group("other", otherGroup);

        // Runs last so that every final field it subscribes to is already assigned. Calling it
        // earlier would dereference a null field.
        wireObservers();
    }

    /**
     * Subscribes to each setting so that changes made in the GUI flow into the shared Config.
     */
    private void wireObservers() {
        // Activation : miroir + rebuild des couches.
        enabled.observable().observe(v -> { active = v; refresh(); });

        // Chaque changement répond immédiatement (miroir Config -> persist) + rebuild couches.
        enableHat.observable().observe(v -> { conf().enableHat = v; persist(); });
        enableJacket.observable().observe(v -> { conf().enableJacket = v; persist(); });
        enableLeftSleeve.observable().observe(v -> { conf().enableLeftSleeve = v; persist(); });
        enableRightSleeve.observable().observe(v -> { conf().enableRightSleeve = v; persist(); });
        enableLeftPants.observable().observe(v -> { conf().enableLeftPants = v; persist(); });
        enableRightPants.observable().observe(v -> { conf().enableRightPants = v; persist(); });
        baseVoxelSize.observable().observe(v -> { conf().baseVoxelSize = v; persist(); });
        headVoxelSize.observable().observe(v -> { conf().headVoxelSize = v; persist(); });
        bodyVoxelWidthSize.observable().observe(v -> { conf().bodyVoxelWidthSize = v; persist(); });
        renderDistanceLOD.observable().observe(v -> { conf().renderDistanceLOD = v; persist(); });

        // Skull changes take the same path. The skull cache cleared in refresh is what makes a new
        // skull voxel size take effect.
        enableSkulls.observable().observe(v -> { conf().enableSkulls = v; persist(); });
        enableSkullsItems.observable().observe(v -> { conf().enableSkullsItems = v; persist(); });
        skullVoxelSize.observable().observe(v -> { conf().skullVoxelSize = v; persist(); });

        fastRender.observable().observe(v -> { conf().fastRender = v; persist(); });
        irisCompatibilityMode.observable().observe(v -> { conf().irisCompatibilityMode = v; persist(); });
        applySodiumWorkaround.observable().observe(v -> { conf().applySodiumWorkaround = v; persist(); });
        firstPersonPixelScaling.observable().observe(v -> { conf().firstPersonPixelScaling = v; persist(); });
    }

    /**
     * Reads the static ModBase.config on every call instead of caching it, so the Config currently
     * held there is the one updated.
     */
    private static Config conf() { return ModBase.config; }

    /**
     * Writing the config and refreshing are skipped together when the mod instance is null.
     */
    private static void persist() {
        final BodyLayersModBase inst = BodyLayersModBase.instance;
        if (inst != null) { inst.writeConfig(); refresh(); }
    }

    /** Re-applique les options au joueur local et vide le cache des têtes. */
    private static void refresh() {
        // With no mod instance there is nothing to rebuild, so the skull cache is left untouched
        // as well.
        final BodyLayersModBase inst = BodyLayersModBase.instance;
        if (inst == null) return;
        final Minecraft mc = Minecraft.getInstance();
        // With no local player, the layer rebuild is skipped, but the skull cache below is still
        // cleared.
        if (mc != null && mc.player != null) inst.refreshLayers(mc.player);
        // Clearing the cache forces heads to be rebuilt with the current skull settings.
        SkullRendererCache.clearCache();
    }

    /** État activé. */
    public static boolean isActive() {
        // Reads the volatile mirror, so a caller on another thread sees the latest write without
        // locking.
        return active;
    }

    /** Disponible seulement si les libs runtime requises sont chargées. */
    @Override
    public boolean isAvailable() {
        // Delegates to the same library check the Fabric entry point uses, so availability matches
        // whether the bootstrap ran.
        return BodyLayersMod.librariesPresent();
    }

    @Override
    public String getId() {
        return ID;
    }

    @Override
    public String getCategory() {
        // Fixed category string under which the suite groups this module.
        return "visibility";
    }

    @Override
    public void initialize() {
        active = enabled.get();
        // Resynchronise la couche config depuis les réglages persistés (source de vérité).
        final Config c = conf();
        c.enableHat = enableHat.get();
        c.enableJacket = enableJacket.get();
        c.enableLeftSleeve = enableLeftSleeve.get();
        c.enableRightSleeve = enableRightSleeve.get();
        c.enableLeftPants = enableLeftPants.get();
        c.enableRightPants = enableRightPants.get();
        c.baseVoxelSize = baseVoxelSize.get();
        c.headVoxelSize = headVoxelSize.get();
        c.bodyVoxelWidthSize = bodyVoxelWidthSize.get();
        c.renderDistanceLOD = renderDistanceLOD.get();
        c.enableSkulls = enableSkulls.get();
        c.enableSkullsItems = enableSkullsItems.get();
        c.skullVoxelSize = skullVoxelSize.get();
        c.fastRender = fastRender.get();
        c.irisCompatibilityMode = irisCompatibilityMode.get();
        c.applySodiumWorkaround = applySodiumWorkaround.get();
        c.firstPersonPixelScaling = firstPersonPixelScaling.get();
        LOGGER.info("[PraHyu/BodyLayers] active={}", active);
    }

    @Override
    public void enable() {
        // Sets the mirror without changing the enabled setting, so isEnabled can still report
        // false while isActive reports true.
        active = true;
        refresh();
    }

    @Override
    public void disable() {
        // Clears the mirror and refreshes the local player, leaving the stored enabled setting as
        // it was.
        active = false;
        refresh();
    }

    @Override
    public boolean isEnabled() {
        // Reports the stored setting, which can differ from active after a call to enable or
        // disable.
        return enabled.get();
    }

    @Override
    public Settings getSettings() {
        return settings;
    }
}
