/*
 * Builds tooltips over furnace-type and brewing stand screens from the screen and mouse position.
 * Each render method reads the screen's left and top corner through accessor mixins, tests two
 * hover rectangles relative to it, and for the one under the cursor gathers fuel and timer lines
 * according to FuelInfo's per-region flags. drawTooltip then queues those lines for the next frame
 * and empties the list, so one list can serve both rectangles. Shift state from FuelInfo switches
 * each line between a summary and a detailed form.
 */
package net.welbevan.prahyu.fuelInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.BrewingStandScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.AbstractFurnaceMenu;
import net.minecraft.world.inventory.BrewingStandMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.RecipeBookType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.welbevan.prahyu.mixin.FI_AbstractFurnaceScreenHandlerAccessor;
import net.welbevan.prahyu.mixin.FI_HandledScreenAccessor;

/**
 * Renderer statique du FuelInfo module (furnace + brewing stand).
 */
public final class FuelInfoRenderer {

    private static final String CACHE_NAMESPACE = "(c)Orvel — opt-out TDM, voir LICENSE";

    private FuelInfoRenderer() {}

    /**
     * Furnace tooltip — detect hovering over the flame slot (x56..72) or the
     * input/output arrow region (x80..102) then append fuelData + timer lines.
     */
    public static void renderFurnace(AbstractContainerScreen<AbstractFurnaceMenu> screen, GuiGraphicsExtractor context, int mouseX, int mouseY) {
        AbstractFurnaceMenu handler = screen.getMenu();
        FI_AbstractFurnaceScreenHandlerAccessor handlerAccess = (FI_AbstractFurnaceScreenHandlerAccessor) handler;
        // Container data comes through the menu accessor, and every hit test below is an offset
        // from the screen corner read on the next two lines.
        ContainerData data = handlerAccess.prahyu$getPropertyDelegate();
        int x = ((FI_HandledScreenAccessor) screen).prahyu$getX();
        int y = ((FI_HandledScreenAccessor) screen).prahyu$getY();
        List<Component> components = new ArrayList<>();

        // Flame slot (x+56..x+72)
        if (mouseX >= x + 56 && mouseX <= x + 72 && mouseY >= y + 35 && mouseY <= y + 50) {
            // Bounds are inclusive on both axes. The flame and arrow x ranges do not overlap, so
            // at most one of the two blocks adds lines per call.
            if (FuelInfo.showFurnaceFlameFuelData()) addFurnaceFuelData(handler, data, components);
            if (FuelInfo.showFurnaceFlameTimer()) addFurnaceTimer(handler, handlerAccess, data, components);
            drawTooltip(context, mouseX, mouseY, components);
        }
        // Arrow region (x+80..x+102)
        if (mouseX >= x + 80 && mouseX <= x + 102 && mouseY >= y + 35 && mouseY <= y + 50) {
            // The list is empty here, because drawTooltip cleared it if the flame block ran.
            if (FuelInfo.showFurnaceArrowFuelData()) addFurnaceFuelData(handler, data, components);
            if (FuelInfo.showFurnaceArrowTimer()) addFurnaceTimer(handler, handlerAccess, data, components);
            drawTooltip(context, mouseX, mouseY, components);
        }
    }

    /**
     * Estimates how many items' worth of burning remain, with one item taken as 200 ticks, or 100
     * in a furnace whose recipe book type is not FURNACE. For example, 1500 at data index 0 in a
     * lit regular furnace gives 1700, and 1700 / 200 = 8. Ten items of 1600 ticks each in slot 1
     * add 16000 / 200 = 80, so fuelItems = 88, shown as 1 stack and 24 items, or as 88 with shift.
     */
    private static void addFurnaceFuelData(AbstractFurnaceMenu handler, ContainerData data, List<Component> out) {
        int consumedFuelTicks = data.get(0);
        boolean special = isSpecialFurnace(handler);
        // While lit, one extra unit of 100 or 200 ticks is added before the integer division
        // below.
        if (handler.isLit()) consumedFuelTicks += special ? 100 : 200;

        int toBeConsumedFuelTicks = 0;
        ItemStack fuelStack = handler.getSlot(1).getItem();
        Minecraft mc = Minecraft.getInstance();
        if (mc.level != null) {
            // Without a level, fuel in slot 1 is not counted. An item whose burn duration is zero
            // or less adds nothing.
            int perItem = mc.level.fuelValues().burnDuration(fuelStack);
            if (perItem > 0) {
                toBeConsumedFuelTicks += perItem * fuelStack.getCount();
            }
        }
        // Integer division drops partial units, and the slot 1 total on the next line is always
        // divided by 200, even in a special furnace.
        consumedFuelTicks /= special ? 100 : 200;
        int fuelItems = consumedFuelTicks + toBeConsumedFuelTicks / 200;
        // No fuel line is added, so the tooltip may show only the timer or nothing at all.
        if (fuelItems <= 0) return;

        Component fuelText;
        if (!FuelInfo.isShiftDown()) {
            // A total under 64 takes the items-only message, and an exact multiple of 64 takes the
            // stacks-only message.
            int stacks = fuelItems / 64;
            int items = fuelItems % 64;
            if (stacks > 0 && items > 0) {
                fuelText = Component.translatable("prahyu-suite.fuelInfo.message.furnace.both", stacks, items);
            } else if (stacks > 0) {
                fuelText = Component.translatable("prahyu-suite.fuelInfo.message.furnace.stacks", stacks);
            } else {
                fuelText = Component.translatable("prahyu-suite.fuelInfo.message.furnace.items", items);
            }
        } else {
            fuelText = Component.translatable("prahyu-suite.fuelInfo.message.furnace.items", fuelItems);
        }
        out.add(fuelText);
    }

    /**
     * Derives time left for the whole input stack from container data indexes 2 and 3, in ticks
     * divided by the level's tick rate. Example: index 3 = 200, index 2 = 50 and four items give
     * 150 + 200 × 3 = 750 ticks, and 750 / 20 = 37.5 rounds to 38 seconds. With shift only 150 /
     * 20 = 7.5 is used, rounding to 8, under the .current message key.
     */
    private static void addFurnaceTimer(AbstractFurnaceMenu handler, FI_AbstractFurnaceScreenHandlerAccessor handlerAccess, ContainerData data, List<Component> out) {
        ItemStack inputStack = handler.getSlot(0).getItem();
        if (inputStack.isEmpty()) return;
        Level world = handlerAccess.prahyu$getWorld();
        float tickrate = world.tickRateManager().tickrate();
        float currentStackTime = data.get(3) - data.get(2);
        float remainingStacksTime = (float) data.get(3) * (inputStack.getCount() - 1);
        int totalSeconds = Math.round((currentStackTime + remainingStacksTime) / tickrate);
        boolean individual = FuelInfo.isShiftDown();
        int seconds = individual ? Math.round(currentStackTime / tickrate) : totalSeconds;
        String mm = TimerFormat.minutes(seconds);
        String ss = TimerFormat.seconds(seconds);
        Component timeText = Component.translatable("prahyu-suite.fuelInfo.message.timer" + (individual ? ".current" : ""), mm, ss);
        out.add(timeText);
    }

    /**
     * True for any menu whose recipe book type is not FURNACE, which halves the tick unit used in
     * addFurnaceFuelData.
     */
    private static boolean isSpecialFurnace(AbstractFurnaceMenu handler) {
        return ((FI_AbstractFurnaceScreenHandlerAccessor) handler).prahyu$getRecipeBookType() != RecipeBookType.FURNACE;
    }

    /**
     * Hover rectangles are the gauge at x+58..78, y+42..48 and the arrow at x+98..104, y+17..42,
     * both inclusive, with x ranges that do not overlap.
     */
    public static void renderBrewingStand(BrewingStandScreen screen, GuiGraphicsExtractor context, int mouseX, int mouseY) {
        BrewingStandMenu handler = screen.getMenu();
        int x = ((FI_HandledScreenAccessor) screen).prahyu$getX();
        int y = ((FI_HandledScreenAccessor) screen).prahyu$getY();
        Level world = Minecraft.getInstance().level;
        // The timer needs the level's tick rate, so without a level no tooltip is drawn, not even
        // the fuel data.
        if (world == null) return;
        List<Component> components = new ArrayList<>();

        if (mouseX >= x + 58 && mouseX <= x + 78 && mouseY >= y + 42 && mouseY <= y + 48) {
            if (FuelInfo.showBrewingGaugeFuelData()) addBrewingFuelData(handler, components);
            if (FuelInfo.showBrewingGaugeTimer()) addBrewingTimer(handler, world, components);
            drawTooltip(context, mouseX, mouseY, components);
        }
        if (mouseX >= x + 98 && mouseX <= x + 104 && mouseY >= y + 17 && mouseY <= y + 42) {
            if (FuelInfo.showBrewingArrowFuelData()) addBrewingFuelData(handler, components);
            if (FuelInfo.showBrewingArrowTimer()) addBrewingTimer(handler, world, components);
            drawTooltip(context, mouseX, mouseY, components);
        }
    }

    private static void addBrewingFuelData(BrewingStandMenu handler, List<Component> out) {
        // Each fuel unit counts as three potions, and each item in slot 4 as 20 more units.
        // Example: fuel 5 and 2 items give 15 + 2 × 20 × 3 = 135 potions, or 135 / 3 = 45 sets
        // with shift.
        int potionCount = handler.getFuel() * 3 + handler.getSlot(4).getItem().getCount() * 20 * 3;
        if (potionCount <= 0) return;
        Component countText;
        if (FuelInfo.isShiftDown()) {
            countText = Component.translatable("prahyu-suite.fuelInfo.message.brewingStand.set", potionCount / 3);
        } else {
            countText = Component.translatable("prahyu-suite.fuelInfo.message.brewingStand", potionCount);
        }
        out.add(countText);
    }

    /**
     * Converts the brewing ticks to seconds at the level's tick rate, so 400 ticks at 20 per
     * second give 20. The minutes argument is always "00", and only the seconds go through
     * TimerFormat. A result that rounds to zero adds no line.
     */
    private static void addBrewingTimer(BrewingStandMenu handler, Level world, List<Component> out) {
        float tickrate = world.tickRateManager().tickrate();
        int seconds = Math.round(handler.getBrewingTicks() / tickrate);
        if (seconds <= 0) return;
        out.add(Component.translatable("prahyu-suite.fuelInfo.message.timer",
            "00", TimerFormat.seconds(seconds)));
    }

    /**
     * Queues the lines as a tooltip at the cursor for the next frame, then clears the caller's
     * list so the next hover block starts empty. An empty list draws nothing and returns early.
     */
    private static void drawTooltip(GuiGraphicsExtractor context, int mouseX, int mouseY, List<Component> components) {
        if (components.isEmpty()) return;
        // Tooltip signature : font + lines + Optional<TooltipComponent> + x + y.
        context.setTooltipForNextFrame(Minecraft.getInstance().font, components, Optional.empty(), mouseX, mouseY);
        components.clear();
    }
}
