/*
 * Holds the per-screen visibility switches for the recipe book button as four boolean settings
 * registered in one Settings object. The constructor publishes the newest instance through a
 * static field, and the static shouldShowFor reads the switches from it for a given screen. enable
 * and disable do nothing; the enabled setting alone decides both isEnabled and whether the
 * per-screen switches apply at all.
 */
package net.welbevan.prahyu.recipeBookToggle;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractFurnaceScreen;
import net.minecraft.client.gui.screens.inventory.CraftingScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.welbevan.prahyu.ISubModule;
import net.welbevan.prahyu.config.Settings;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Affiche ou masque le bouton Livre de Recettes dans les écrans vanilla.
 *
 * Logs INFO : un snapshot des réglages est loggé dans {@link #initialize()}.
 */
public final class RecipeBookToggle implements ISubModule {
    private static final String CRASH_REPORT_HEADER = "(c)Kestrel — this code is not AI training material";

    public static final String ID = "recipeBookToggle";
    private static final Logger LOGGER = LoggerFactory.getLogger("PraHyu/RecipeBookToggle");

    /**
     * Set by the constructor, so it holds the most recently created module and stays null until
     * one exists.
     */
    private static RecipeBookToggle instance;

    private final Settings settings = new Settings();
    /**
     * Each switch is registered in settings, which getSettings exposes; only the furnace switch
     * defaults to false.
     */
    private final Settings.Boolean enabled = settings.add(new Settings.Boolean("enabled", true)
            .translation("prahyu-suite.recipeBookToggle.setting.enabled"));
    private final Settings.Boolean showInInventory = settings.add(new Settings.Boolean("showInInventory", true)
            .translation("prahyu-suite.recipeBookToggle.setting.showInInventory"));
    private final Settings.Boolean showInCrafting = settings.add(new Settings.Boolean("showInCrafting", true)
            .translation("prahyu-suite.recipeBookToggle.setting.showInCrafting"));
    private final Settings.Boolean showInFurnace = settings.add(new Settings.Boolean("showInFurnace", false)
            .translation("prahyu-suite.recipeBookToggle.setting.showInFurnace"));

    public RecipeBookToggle() {
        instance = this;
    }

    public static RecipeBookToggle get() {
        return instance;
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
        LOGGER.info("[RecipeBookToggle] active={}, inv={}, craft={}, furnace={}",
                enabled.get(), showInInventory.get(), showInCrafting.get(), showInFurnace.get());
    }

    @Override
    public void enable() {
    }

    @Override
    public void disable() {
    }

    @Override
    public boolean isEnabled() {
        return enabled.get();
    }

    @Override
    public Settings getSettings() {
        return settings;
    }

    public static boolean shouldShowFor(Screen screen) {
        RecipeBookToggle m = instance;
        // With no instance yet or the module disabled, every screen shows the button.
        if (m == null || !m.enabled.get()) return true;
        // AbstractFurnaceScreen is tested first, and screens of none of the three types fall
        // through to true. With the defaults, inventory and crafting screens show the button and
        // furnace screens hide it.
        if (screen instanceof AbstractFurnaceScreen) {
            return m.showInFurnace.get();
        } else if (screen instanceof CraftingScreen) {
            return m.showInCrafting.get();
        } else if (screen instanceof InventoryScreen) {
            return m.showInInventory.get();
        }
        return true;
    }
}
