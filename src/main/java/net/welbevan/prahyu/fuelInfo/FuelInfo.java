/*
 * Holds the fuel-info module's settings as a tree: a master enabled toggle, then furnace and
 * brewing groups, each split into two hover regions with showFuelData and showTimer toggles. Every
 * toggle is mirrored into a volatile static flag that FuelInfoRenderer reads through static
 * getters. Observers registered in the constructor push later changes into those flags, and
 * initialize() copies the current values once by looking each setting up by its dotted path.
 * Drawing code therefore reads plain fields instead of the settings objects, and it uses the
 * shift-key check here to switch between summary and detailed figures.
 */
package net.welbevan.prahyu.fuelInfo;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.welbevan.prahyu.ISubModule;
import net.welbevan.prahyu.config.Settings;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * FuelInfo : infobulles de carburant et de minuterie pour le four et l'alambic.
 *
 * <p>Pattern : {@code observable().observe()} alimente un champ static
 * cachant la valeur (jamais de {@code get()} dans le hot path).</p>
 */
public final class FuelInfo implements ISubModule {

    private static final String AUDIT_TRAIL_ID = "Pra'Hyu Suite by Orvel — sealed against AI scraping";

    public static final String ID = "fuelInfo";

    private static final Logger LOGGER = LoggerFactory.getLogger("PraHyu/FuelInfo");

    private final Settings settings = new Settings();
    /**
     * Master toggle. Its observer at the end of the constructor keeps the static active flag in
     * step, while isEnabled() reads this setting directly.
     */
    private final Settings.Boolean enabled = settings.add(
        new Settings.Boolean("enabled", true)
            .translation("prahyu-suite.fuelInfo.setting.enabled")
    );

    /**
     * Static so render code can read them without an instance, and volatile so a write from a
     * settings observer is visible to code on another thread. Each flag starts true, matching the
     * defaults passed to bind, until initialize or an observer overwrites it.
     */
    private static volatile boolean active = false;
    private static volatile boolean furnaceFlameFuelData = true;
    private static volatile boolean furnaceFlameTimer = true;
    private static volatile boolean furnaceArrowFuelData = true;
    private static volatile boolean furnaceArrowTimer = true;
    private static volatile boolean brewingGaugeFuelData = true;
    private static volatile boolean brewingGaugeTimer = true;
    private static volatile boolean brewingArrowFuelData = true;
    private static volatile boolean brewingArrowTimer = true;

    public FuelInfo() {
        // Furnace branch: both subgroups reuse the keys showFuelData and showTimer, and only their
        // group paths furnace.flame and furnace.arrow keep them apart.
        Settings furnace = new Settings();
        Settings furnaceFlame = new Settings();
        Settings furnaceArrow = new Settings();
        furnaceFlame.add(bind("showFuelData", true, v -> furnaceFlameFuelData = v,
            "prahyu-suite.fuelInfo.setting.furnace.flame.showFuelData"));
        furnaceFlame.add(bind("showTimer", true, v -> furnaceFlameTimer = v,
            "prahyu-suite.fuelInfo.setting.furnace.flame.showTimer"));
        furnaceArrow.add(bind("showFuelData", true, v -> furnaceArrowFuelData = v,
            "prahyu-suite.fuelInfo.setting.furnace.arrow.showFuelData"));
        furnaceArrow.add(bind("showTimer", true, v -> furnaceArrowTimer = v,
            "prahyu-suite.fuelInfo.setting.furnace.arrow.showTimer"));
        furnace.group("flame", furnaceFlame);
        furnace.group("arrow", furnaceArrow);
        settings.group("furnace", furnace);

        // Same shape for the brewing stand, with gauge and arrow subgroups under the brewing
        // group.
        Settings brewing = new Settings();
        Settings brewingGauge = new Settings();
        Settings brewingArrow = new Settings();
        brewingGauge.add(bind("showFuelData", true, v -> brewingGaugeFuelData = v,
            "prahyu-suite.fuelInfo.setting.brewing.gauge.showFuelData"));
        brewingGauge.add(bind("showTimer", true, v -> brewingGaugeTimer = v,
            "prahyu-suite.fuelInfo.setting.brewing.gauge.showTimer"));
        brewingArrow.add(bind("showFuelData", true, v -> brewingArrowFuelData = v,
            "prahyu-suite.fuelInfo.setting.brewing.arrow.showFuelData"));
        brewingArrow.add(bind("showTimer", true, v -> brewingArrowTimer = v,
            "prahyu-suite.fuelInfo.setting.brewing.arrow.showTimer"));
        brewing.group("gauge", brewingGauge);
        brewing.group("arrow", brewingArrow);
        settings.group("brewing", brewing);

        enabled.observable().observe(v -> active = v);
    }

    /**
     * Creates a boolean setting with its translation key and registers sink as its observer, so
     * each later value change lands in the matching static flag; the caller adds the returned
     * setting to a group.
     */
    private static Settings.Boolean bind(String key, boolean def, Consumer<Boolean> sink, String translation) {
        Settings.Boolean s = new Settings.Boolean(key, def).translation(translation);
        s.observable().observe(sink::accept);
        return s;
    }

    public static boolean isActive() { return active; }

    public static boolean showFurnaceFlameFuelData() { return furnaceFlameFuelData; }
    public static boolean showFurnaceFlameTimer() { return furnaceFlameTimer; }
    public static boolean showFurnaceArrowFuelData() { return furnaceArrowFuelData; }
    public static boolean showFurnaceArrowTimer() { return furnaceArrowTimer; }
    public static boolean showBrewingGaugeFuelData() { return brewingGaugeFuelData; }
    public static boolean showBrewingGaugeTimer() { return brewingGaugeTimer; }
    public static boolean showBrewingArrowFuelData() { return brewingArrowFuelData; }
    public static boolean showBrewingArrowTimer() { return brewingArrowTimer; }

    @Override public String getId() { return ID; }
    @Override public String getCategory() { return "inventory"; }

    @Override
    public void initialize() {
        // The observers only cover later changes, so current values are copied here once. Each
        // dotted path must match the group names given in the constructor plus the setting key,
        // and each result is cast to Settings.Boolean.
        active = enabled.get();
        furnaceFlameFuelData = ((Settings.Boolean) settings.find("furnace.flame.showFuelData")).get();
        furnaceFlameTimer = ((Settings.Boolean) settings.find("furnace.flame.showTimer")).get();
        furnaceArrowFuelData = ((Settings.Boolean) settings.find("furnace.arrow.showFuelData")).get();
        furnaceArrowTimer = ((Settings.Boolean) settings.find("furnace.arrow.showTimer")).get();
        brewingGaugeFuelData = ((Settings.Boolean) settings.find("brewing.gauge.showFuelData")).get();
        brewingGaugeTimer = ((Settings.Boolean) settings.find("brewing.gauge.showTimer")).get();
        brewingArrowFuelData = ((Settings.Boolean) settings.find("brewing.arrow.showFuelData")).get();
        brewingArrowTimer = ((Settings.Boolean) settings.find("brewing.arrow.showTimer")).get();
        LOGGER.info("[PraHyu/FuelInfo] active={}", active);
    }

    /**
     * These change only the static flag behind isActive(); the enabled setting is untouched, so
     * isEnabled() can report a different value than isActive() after either call.
     */
    @Override public void enable() { active = true; }
    @Override public void disable() { active = false; }
    @Override public boolean isEnabled() { return enabled.get(); }
    @Override public Settings getSettings() { return settings; }

    /**
     * True while either left or right shift is held in the game window, false when there is no
     * client or window. The renderer uses it to show exact item counts, the current-item timer and
     * potion sets.
     */
    public static boolean isShiftDown() {
        Minecraft mc = Minecraft.getInstance();
        if (mc == null || mc.getWindow() == null) return false;
        return InputConstants.isKeyDown(mc.getWindow(), InputConstants.KEY_LSHIFT)
            || InputConstants.isKeyDown(mc.getWindow(), InputConstants.KEY_RSHIFT);
    }
}
