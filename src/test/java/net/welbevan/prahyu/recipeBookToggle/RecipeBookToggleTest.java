/*
 * Checks the per-screen decision that the recipe book mixins rely on. Each case opens a screen in
 * the test game and asks RecipeBookToggle about the screen that is now current. The teardown
 * resets the settings and closes the screen, since the game is shared between tests.
 */
package net.welbevan.prahyu.recipeBookToggle;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.AbstractFurnaceScreen;
import net.minecraft.client.gui.screens.inventory.CraftingScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.network.chat.Component;
import net.welbevan.prahyu.TestGame;
import net.welbevan.prahyu.config.Settings;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class RecipeBookToggleTest {
    Minecraft mc = TestGame.start();

    @AfterEach
    void restore() {
        RecipeBookToggle.get().getSettings().resetToDefaults();
        mc.setScreenAndShow(null);
    }

    /** What the recipe book mixins ask about the screen open now. */
    boolean shownIn(net.minecraft.client.gui.screens.Screen screen) {
        // The screen is shown first because shouldShowFor is asked about the game's current
        // screen, not the one passed in.
        mc.setScreenAndShow(screen);
        return RecipeBookToggle.shouldShowFor(mc.gui.screen());
    }

    @Test
    void theBookIsHiddenPerScreenKindAsSet() {
        InventoryScreen inventory = new InventoryScreen(mc.player.inventoryMenu, mc.player.getInventory(), Component.empty());
        assertTrue(shownIn(inventory));
        // With default settings the book shows in the inventory and crafting screens and is hidden
        // in furnace-type screens.
        assertTrue(shownIn(new CraftingScreen(mc.player.inventoryMenu, mc.player.getInventory(), Component.empty())));
        assertFalse(shownIn(new AbstractFurnaceScreen<>(null, mc.player.getInventory(), Component.empty())));
        RecipeBookToggle.get().getSettings().<Settings.Boolean>find("showInInventory").set(false);
        assertFalse(shownIn(inventory));
        // Turning the module off shows the book again, even though showInInventory is still false.
        RecipeBookToggle.get().getSettings().<Settings.Boolean>find("enabled").set(false);
        assertTrue(shownIn(inventory));
    }
}
