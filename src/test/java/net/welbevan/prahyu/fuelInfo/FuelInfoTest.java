/*
 * Checks the tooltip text of the fuel info renderer for a furnace and a brewing stand. Small menu
 * and screen subclasses implement the prahyu accessor interfaces themselves and place the screen
 * at 0, 0, so mouse positions passed to FuelInfoRenderer are GUI coordinates. Each render fills
 * the extractor's tooltipLines, which the tests compare with translated messages. Menu data and
 * slots are set directly, with no world ticking.
 */
package net.welbevan.prahyu.fuelInfo;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.AbstractFurnaceScreen;
import net.minecraft.client.gui.screens.inventory.BrewingStandScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.inventory.AbstractFurnaceMenu;
import net.minecraft.world.inventory.BrewingStandMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.RecipeBookType;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.welbevan.prahyu.SubModuleRegistry;
import net.welbevan.prahyu.TestGame;
import net.welbevan.prahyu.config.Settings;
import net.welbevan.prahyu.mixin.FI_AbstractFurnaceScreenHandlerAccessor;
import net.welbevan.prahyu.mixin.FI_HandledScreenAccessor;
import org.junit.jupiter.api.Test;

class FuelInfoTest {
    /** The furnace menu and screen with the accessors their mixins add (the stand-in applies none). */
    static class Menu extends AbstractFurnaceMenu implements FI_AbstractFurnaceScreenHandlerAccessor {
        /**
         * Kept so the accessor returns the same ContainerData the menu was built with.
         */
        final ContainerData data;
        Menu(ContainerData data) {
            // Menu id 5 with a three-slot container. The data object is shared, so values set
            // before construction are what the renderer reads.
            super(5, Minecraft.getInstance().player.getInventory(), new SimpleContainer(3), data, RecipeBookType.FURNACE);
            this.data = data;
        }
        @Override public ContainerData prahyu$getPropertyDelegate() { return data; }
        @Override public RecipeBookType prahyu$getRecipeBookType() { return RecipeBookType.FURNACE; }
        @Override public Level prahyu$getWorld() { return level; }
    }

    static class Screen extends AbstractFurnaceScreen<AbstractFurnaceMenu> implements FI_HandledScreenAccessor {
        Screen(Menu menu) { super(menu, Minecraft.getInstance().player.getInventory(), Component.empty()); }
        /**
         * A left and top of 0 make the screen origin the GUI origin.
         */
        @Override public int prahyu$getX() { return 0; }
        @Override public int prahyu$getY() { return 0; }
    }

    @Test
    void theFlameTooltipTellsTheFuelLeftInStacksAndItemsAndTheTimeLeft() {
        TestGame.start();
        SimpleContainerData data = new SimpleContainerData(4);
        // Data slots 0, 2 and 3 are set and slot 1 stays 0; with five iron ore to smelt and eight
        // coal as fuel, these give the expected lines.
        data.set(0, 150);
        data.set(2, 50);
        data.set(3, 200);
        Menu menu = new Menu(data);
        menu.getSlot(0).set(new ItemStack(Items.IRON_ORE, 5));
        menu.getSlot(1).set(new ItemStack(Items.COAL, 8));
        GuiGraphicsExtractor g = new GuiGraphicsExtractor(400, 300);
        // The mouse is at 60, 40 relative to the screen.
        FuelInfoRenderer.renderFurnace(new Screen(menu), g, 60, 40);
        assertEquals(List.of(Component.translatable("prahyu-suite.fuelInfo.message.furnace.both", 1, 1).getString(),
            Component.translatable("prahyu-suite.fuelInfo.message.timer", "00", "48").getString()), g.tooltipLines);
    }

    static class Brewing extends BrewingStandScreen implements FI_HandledScreenAccessor {
        Brewing(BrewingStandMenu menu) { super(menu, Minecraft.getInstance().player.getInventory(), Component.empty()); }
        @Override public int prahyu$getX() { return 0; }
        @Override public int prahyu$getY() { return 0; }
    }

    @Test
    void theBrewingTooltipsTellThePotionsLeftOrSetsWithShiftAndTheTimeLeftPerTheirToggles() {
        Settings settings = SubModuleRegistry.get(FuelInfo.ID).getSettings();
        SimpleContainerData data = new SimpleContainerData(2);
        // A brew time of 100 ticks is 5 s, matching the 00:05 timer. Fuel of 5 plus 2 blaze rods
        // at 20 each gives 45 brews, and three bottles a brew gives the expected 135.
        data.set(0, 100);
        data.set(1, 5);
        BrewingStandMenu menu = new BrewingStandMenu(6, TestGame.start().player.getInventory(), new SimpleContainer(5), data);
        menu.getSlot(4).set(new ItemStack(Items.BLAZE_ROD, 2));
        Brewing screen = new Brewing(menu);
        String timer = Component.translatable("prahyu-suite.fuelInfo.message.timer", "00", "05").getString();
        GuiGraphicsExtractor g = new GuiGraphicsExtractor(400, 300);
        FuelInfoRenderer.renderBrewingStand(screen, g, 60, 45);
        assertEquals(List.of(Component.translatable("prahyu-suite.fuelInfo.message.brewingStand", 135).getString(), timer), g.tooltipLines);

        // With the fuel line off, the hover at 100, 30 shows only the timer. Defaults are reset
        // before the check so a failing assertion cannot leave the setting off.
        settings.<Settings.Boolean>find("brewing.arrow.showFuelData").set(false);
        FuelInfoRenderer.renderBrewingStand(screen, g, 100, 30);
        settings.resetToDefaults();
        assertEquals(List.of(timer), g.tooltipLines);

        // Rendering while shift is held shows 45 sets, one per brew, instead of 135 potions.
        TestGame.hold("shift", () -> FuelInfoRenderer.renderBrewingStand(screen, g, 60, 45), 340);
        assertEquals(Component.translatable("prahyu-suite.fuelInfo.message.brewingStand.set", 45).getString(), g.tooltipLines.get(0));
    }
}
