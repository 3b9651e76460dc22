/*
 * Exercises the inventory module through its screen events. Before each test a three-row chest
 * menu with id 7 is rebuilt and wrapped in a MixedScreen. The test fires key, mouse, scroll and
 * slot events through the ScreenEvent invokers, then reads the results from the chest slots and
 * from the container clicks the game mode records. After each test the screens are closed and the
 * module-wide settings, behaviours and focused slot are reset.
 */
package net.welbevan.prahyu.inventoryManager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.GuiGraphicsExtractor.Fill;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.gui.screens.inventory.MerchantScreen;
import net.minecraft.client.gui.screens.inventory.StonecutterScreen;
import net.minecraft.client.multiplayer.MultiPlayerGameMode.ContainerClick;
import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.network.protocol.game.ServerboundSelectTradePacket;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.inventory.MerchantMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.inventory.StonecutterMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.display.RecipeDisplayId;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.item.trading.MerchantOffers;
import net.welbevan.prahyu.MixedScreen;
import net.welbevan.prahyu.TestGame;
import net.welbevan.prahyu.compat.RecipeCompat;
import net.welbevan.prahyu.config.Settings;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class InventoryManagerTest {
    /**
     * These are GLFW key codes; R is used as the sort key and Q as the drop key throughout.
     */
    static final int KEY_R = 82, KEY_Q = 81, CTRL = 341, SHIFT = 340;
    Minecraft mc;
    ChestMenu chest;
    MixedScreen screen;

    @BeforeEach
    void chestWithDirtStoneDirt() {
        mc = TestGame.start();
        chest = ChestMenu.threeRows(7, mc.player.getInventory());
        chest.getSlot(0).set(new ItemStack(Items.STONE, 5));
        chest.getSlot(1).set(new ItemStack(Items.DIRT, 10));
        chest.getSlot(2).set(new ItemStack(Items.DIRT, 3));
        screen = new MixedScreen(chest, Component.translatable("container.chest"));
    }

    @AfterEach
    void close() {
        MixedScreen.closeAll(mc);
        // This state belongs to the whole module, not to the test, so it would leak into the next
        // test unless reset here.
        InventoryManager.get().getSettings().resetToDefaults();
        InventoryManager.get().behaviors().reset();
        HighlightRenderer.setLastFocused(null);
    }

    List<ItemStack> chestRow() {
        // The list's toString gives text like "[13 dirt, 5 stone, 0 air]", which the asserts
        // compare against.
        return chest.slots.subList(0, 3).stream().map(s -> s.getItem()).toList();
    }

    @Test
    void theSortKeySortsTheChestByMergingThenOrderingWithPickups() {
        ScreenEvent.KEY_PRESS.invoker().onKeyPress(screen, KEY_R, 0, 0);
        // The two dirt stacks merge into 13 (10 + 3) and end up ahead of the stone, and the
        // emptied slot reads as 0 air.
        assertEquals("[13 dirt, 5 stone, 0 air]", chestRow().toString());
        // The sort is made only of plain pickup clicks and leaves nothing on the cursor.
        assertTrue(mc.gameMode.containerInputs.stream().allMatch(c -> c.input() == ContainerInput.PICKUP));
        assertTrue(chest.getCarried().isEmpty());
    }

    @Test
    void theEnderChestIsSortedOnlyWhenAllowed() {
        MixedScreen.closeAll(mc);
        chestWithDirtStoneDirtTitled("container.enderchest");
        InventoryManager.get().getSettings().<Settings.Boolean>find("sortEnderChest").set(false);
        // The title is the only thing that differs from the sort test, so its translation key is
        // what marks this screen as an ender chest. With the setting off, the key press is not
        // consumed and no click is sent.
        assertFalse(ScreenEvent.KEY_PRESS.invoker().onKeyPress(screen, KEY_R, 0, 0));
        assertTrue(mc.gameMode.containerInputs.isEmpty());
    }

    void chestWithDirtStoneDirtTitled(String title) {
        // Builds a fresh chest and screen, clears the shown screen, then wraps that same chest in
        // a screen with the given title.
        chestWithDirtStoneDirt();
        mc.setScreenAndShow(null);
        screen = new MixedScreen(chest, Component.translatable(title));
    }

    @Test
    void aDropDragThrowsWhatItPassesUntilItsRelease() {
        screen.hovered = chest.getSlot(0);
        // A mouse press starts the drag, and the drop key pressed during it throws nothing by
        // itself; only slot 1 appears among the clicks.
        ScreenEvent.MOUSE_CLICK.invoker().onMouseClick(screen, 0, 0, 0);
        ScreenEvent.KEY_PRESS.invoker().onKeyPress(screen, KEY_Q, 0, 0);
        screen.hovered = chest.getSlot(1);
        assertTrue(ScreenEvent.MOUSE_DRAG.invoker().onMouseDrag(screen, 0, 0, 0));
        // THROW with button 1 drops the whole stack of the slot the drag reached.
        assertEquals(List.of(new ContainerClick(7, 1, 1, ContainerInput.THROW)), mc.gameMode.containerInputs);
        // This stands in for releasing the mouse, which ends the drop drag before the next one
        // begins.
        InventoryManager.setDragging(false);

        // The next drag, without the drop key, throws nothing.
        ScreenEvent.MOUSE_CLICK.invoker().onMouseClick(screen, 0, 0, 0);
        screen.hovered = chest.getSlot(2);
        assertFalse(ScreenEvent.MOUSE_DRAG.invoker().onMouseDrag(screen, 0, 0, 0));
        assertEquals(1, mc.gameMode.containerInputs.size());
    }

    @Test
    void scrollingDownOnAChestSlotMovesItToTheInventoryAndUpOnItDoesNothing() {
        // No slot is hovered yet, so a scroll with delta 1 is left unhandled.
        assertFalse(ScrollDispatch.dispatch(screen, 0, 0, 1));
        screen.hovered = chest.getSlot(0);
        // A delta of -1 over a chest slot counts as scrolling down and sends one quick move of
        // that slot with button 0.
        assertTrue(ScrollDispatch.dispatch(screen, 0, 0, -1));
        assertEquals(List.of(new ContainerClick(7, 0, 0, ContainerInput.QUICK_MOVE)), mc.gameMode.containerInputs);
        assertTrue(chest.getSlot(0).getItem().isEmpty());
    }

    @Test
    void aDragWithTheCursorStackGathersMatchingStacks() {
        // The 10 dirt on the cursor plus the 3 in slot 2, which the drag passes, give 13. Slot 1
        // is never hovered, so its 10 dirt stay put.
        chest.setCarried(new ItemStack(Items.DIRT, 10));
        screen.hovered = chest.getSlot(0);
        ScreenEvent.MOUSE_CLICK.invoker().onMouseClick(screen, 0, 0, 0);
        screen.hovered = chest.getSlot(2);
        assertTrue(ScreenEvent.MOUSE_DRAG.invoker().onMouseDrag(screen, 0, 0, 0));
        assertEquals(13, chest.getCarried().getCount());
        assertTrue(chest.getSlot(2).getItem().isEmpty());
    }

    @Test
    void theSortKeySortsOnlyTheMainBandOfThePlayerInventory() {
        MixedScreen.closeAll(mc);
        Inventory inv = mc.player.getInventory();
        inv.setItem(0, new ItemStack(Items.STONE, 1));
        inv.setItem(9, new ItemStack(Items.STONE, 5));
        inv.setItem(10, new ItemStack(Items.DIRT, 3));
        inv.setItem(11, new ItemStack(Items.DIRT, 4));
        var screen = new InventoryScreen(mc.player.inventoryMenu, inv, Component.empty());
        assertTrue(ScreenEvent.KEY_PRESS.invoker().onKeyPress(screen, KEY_R, 0, 0));
        // The 3 + 4 dirt in the main band, which starts at slot 9, merge into 7 ahead of the 5
        // stone. The stone in hotbar slot 0 is neither moved nor merged.
        assertEquals("[7 dirt, 5 stone, 0 air]", List.of(inv.getItem(9), inv.getItem(10), inv.getItem(11)).toString());
        assertEquals(1, inv.getItem(0).getCount());
    }

    @Test
    void aShiftDragQuickMovesEachSlotItPasses() {
        ScreenEvent.MOUSE_CLICK.invoker().onMouseClick(screen, 0, 0, 0);
        screen.hovered = chest.getSlot(1);
        // The shift code is held only while the lambda runs, so the modifier applies to this one
        // drag.
        TestGame.hold("shift", () -> assertTrue(ScreenEvent.MOUSE_DRAG.invoker().onMouseDrag(screen, 0, 0, 0)), SHIFT);
        assertEquals(List.of(new ContainerClick(7, 1, 0, ContainerInput.QUICK_MOVE)), mc.gameMode.containerInputs);
        assertTrue(chest.getSlot(1).getItem().isEmpty());
    }

    @Test
    void aCtrlShiftDragMovesTheHoveredStackAndTheOtherStacksOfItsItem() {
        ScreenEvent.MOUSE_CLICK.invoker().onMouseClick(screen, 0, 0, 0);
        screen.hovered = chest.getSlot(1);
        TestGame.hold("ctrl+shift", () -> assertTrue(ScreenEvent.MOUSE_DRAG.invoker().onMouseDrag(screen, 0, 0, 0)), CTRL, SHIFT);
        // The hovered slot 1 moves with button 0, then the other dirt stack in slot 2 follows with
        // button 1, and the stone stays.
        assertEquals(List.of(new ContainerClick(7, 1, 0, ContainerInput.QUICK_MOVE), new ContainerClick(7, 2, 1, ContainerInput.QUICK_MOVE)),
            mc.gameMode.containerInputs);
        assertEquals("[5 stone, 0 air, 0 air]", chestRow().toString());
    }

    @Test
    void ctrlDropThrowsTheHoveredStackAndCtrlShiftDropEveryStackOfItsItem() {
        screen.hovered = chest.getSlot(0);
        TestGame.hold("ctrl", () -> assertTrue(ScreenEvent.KEY_PRESS.invoker().onKeyPress(screen, KEY_Q, 0, 0)), CTRL);
        screen.hovered = chest.getSlot(1);
        TestGame.hold("ctrl+shift", () -> ScreenEvent.KEY_PRESS.invoker().onKeyPress(screen, KEY_Q, 0, 0), CTRL, SHIFT);
        // Ctrl throws only slot 0. Ctrl+shift throws the other dirt stack in slot 2 before the
        // hovered slot 1, and every throw uses button 1 to drop a whole stack.
        assertEquals(List.of(new ContainerClick(7, 0, 1, ContainerInput.THROW), new ContainerClick(7, 2, 1, ContainerInput.THROW),
            new ContainerClick(7, 1, 1, ContainerInput.THROW)), mc.gameMode.containerInputs);
        assertEquals("[0 air, 0 air, 0 air]", chestRow().toString());
    }

    @Test
    void aCtrlShiftClickMovesTheOtherStacksOfItsItemFromItsContainerOnly() {
        mc.player.getInventory().setItem(0, new ItemStack(Items.DIRT, 2));
        // The event only adds moves for the other stacks. The clicked slot's own quick move
        // belongs to the click itself, which this test never performs, so slot 1 keeps its 10
        // dirt.
        TestGame.hold("ctrl+shift", () -> ScreenEvent.SLOT_CLICKED.invoker().onSlotClicked(screen, 1, 0, ContainerInput.QUICK_MOVE), CTRL, SHIFT);
        // The 2 dirt in the player's inventory also match, but they sit in the other container, so
        // they get no click.
        assertEquals(List.of(new ContainerClick(7, 2, 1, ContainerInput.QUICK_MOVE)), mc.gameMode.containerInputs);
        assertEquals("[5 stone, 10 dirt, 0 air]", chestRow().toString());
    }

    @Test
    void theRememberedRecipeIsPlacedAgainUntilTheScreenCloses() {
        // What the recipe mixins hand on: the placement they saw, placed again after the result is taken.
        MemoryState.setLastRecipe(new RecipeDisplayId(3));
        // A pickup click in the screen leaves the remembered recipe in place; only closing the
        // screen clears it.
        ScreenEvent.SLOT_CLICKED.invoker().onSlotClicked(screen, 0, 0, ContainerInput.PICKUP);
        RecipeCompat.placeRecipe(mc.gameMode, 7, MemoryState.lastRecipe(), true);
        assertEquals("placeRecipe menu=7 recipe=RecipeDisplayId[index=3] all=true", mc.gameMode.actions.get(mc.gameMode.actions.size() - 1));
        ScreenEvent.CLOSE.invoker().onClose(screen);
        assertEquals(null, MemoryState.lastRecipe());
    }

    <M extends AbstractContainerMenu> M open(M menu, AbstractContainerScreen<M> screen) {
        // Swaps in the given menu and its screen, then puts 10 stone in inventory slot 9, the
        // first main-band slot, as stock for refills.
        MixedScreen.closeAll(mc);
        mc.player.openMenu(menu);
        mc.setScreenAndShow(screen);
        mc.player.getInventory().setItem(9, new ItemStack(Items.STONE, 10));
        return menu;
    }

    void take(int slot, int menuId) {
        // The module's slot event fires before the click is carried out, so the module sees the
        // slot as it was before the pickup.
        ScreenEvent.SLOT_CLICKED.invoker().onSlotClicked(mc.gui.screen(), slot, 0, ContainerInput.PICKUP);
        mc.gameMode.handleContainerInput(menuId, slot, 0, ContainerInput.PICKUP, mc.player);
    }

    @Test
    void takingTheCutResultRefillsTheInputAndSelectsTheRecipeAgain() {
        // Menu id 8. Slot 0 is the input, slot 1 the result, and the player inventory follows from
        // slot 2.
        StonecutterMenu cutter = new StonecutterMenu(8, mc.player.getInventory());
        open(cutter, new StonecutterScreen(cutter, mc.player.getInventory(), Component.empty()));
        cutter.recipeResults.add(new ItemStack(Items.STICK, 4));
        cutter.getSlot(0).set(new ItemStack(Items.STONE, 1));
        // Button 0 selects the first recipe, which puts the 4 sticks into the result slot.
        mc.gameMode.handleInventoryButtonClick(8, 0);
        take(1, 8);
        assertTrue(cutter.getSlot(0).getItem().isEmpty());
        mc.tick();
        // Click 0 is the take. Click 1 quick-moves menu slot 2, which is inventory slot 9 with the
        // 10 stone, into the input, and the recipe button is pressed again.
        assertEquals(new ContainerClick(8, 2, 0, ContainerInput.QUICK_MOVE), mc.gameMode.containerInputs.get(1));
        assertEquals("buttonClick menu=8 button=0", mc.gameMode.actions.get(mc.gameMode.actions.size() - 1));
        assertEquals(10, cutter.getSlot(0).getItem().getCount());
        assertEquals(Items.STICK, cutter.getSlot(1).getItem().getItem());
    }

    @Test
    void takingTheTradeRefillsItsPaymentFromTheInventory() {
        MerchantOffers offers = new MerchantOffers();
        offers.add(new MerchantOffer(new ItemStack(Items.STONE, 2), ItemStack.EMPTY, new ItemStack(Items.APPLE)));
        // Slots 0 and 1 take the payment and slot 2 holds the result; this offer costs 2 stone for
        // an apple.
        MerchantMenu merchant = new MerchantMenu(9, mc.player.getInventory(), offers);
        open(merchant, new MerchantScreen(merchant, mc.player.getInventory(), Component.empty()));
        merchant.getSlot(0).set(new ItemStack(Items.STONE, 2));
        take(2, 9);
        assertTrue(merchant.getSlot(0).getItem().isEmpty());
        mc.tick();
        assertEquals(10, merchant.getSlot(0).getItem().getCount());
        assertEquals(Items.APPLE, merchant.getSlot(2).getItem().getItem());
        assertEquals(0, ((ServerboundSelectTradePacket) mc.getConnection().sentPackets.get(mc.getConnection().sentPackets.size() - 1)).getItem());
    }

    List<Fill> highlights() {
        // Only the first three chest slots are drawn into a fresh extractor, so the fills are
        // theirs alone, in slot order.
        GuiGraphicsExtractor g = new GuiGraphicsExtractor(400, 300);
        for (Slot slot : chest.slots.subList(0, 3)) HighlightRenderer.renderSlot(g, slot);
        return g.fills;
    }

    @Test
    void theHoveredSlotAndTheSlotsOfItsItemAreHighlighted() {
        // With slot 1 (dirt) focused, its own fill is white at the hover opacity. The other dirt
        // stack in slot 2 gets the highlight colour at the highlight opacity, and the stone slot
        // gets nothing.
        HighlightRenderer.setLastFocused(chest.getSlot(1));
        InventoryManager im = InventoryManager.get();
        // Each opacity in 0 to 1 is scaled to 0 to 255 and shifted into the top byte, over the
        // colour's low 24 bits. Slots are 16 px squares, 18 px apart, starting at x 8, y 18.
        assertEquals(List.of(new Fill(26, 18, 42, 34, ((int) (im.hoverOpacity() * 255) << 24) | 0xFFFFFF),
            new Fill(44, 18, 60, 34, ((int) (im.highlightOpacity() * 255) << 24) | im.highlightColor() & 0xFFFFFF)), highlights());
    }

    @Test
    void theLastMovedItemIsTintedAndCtrlShowsOnlyTheHoveredItem() {
        // A quick move of slot 0 marks stone as the last moved item, tinted with the fixed alpha
        // byte 0xBF.
        ScreenEvent.SLOT_CLICKED.invoker().onSlotClicked(screen, 0, 0, ContainerInput.QUICK_MOVE);
        int tint = 0xBF000000 | InventoryManager.get().lastMovedHighlightColor() & 0xFFFFFF;
        assertEquals(List.of(new Fill(8, 18, 24, 34, tint)), highlights());

        HighlightRenderer.setLastFocused(chest.getSlot(1));
        int ctrl = 0xBF000000 | InventoryManager.get().ctrlHighlightColor() & 0xFFFFFF;
        // With ctrl held, only the two dirt slots are filled, both in the ctrl colour.
        TestGame.hold("ctrl", () -> assertEquals(List.of(new Fill(26, 18, 42, 34, ctrl), new Fill(44, 18, 60, 34, ctrl)), highlights()), CTRL);
    }
}
