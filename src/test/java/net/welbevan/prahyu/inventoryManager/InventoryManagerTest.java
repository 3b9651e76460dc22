package net.welbevan.prahyu.inventoryManager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.MultiPlayerGameMode.ContainerClick;
import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.welbevan.prahyu.MixedScreen;
import net.welbevan.prahyu.TestGame;
import net.welbevan.prahyu.config.Settings;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class InventoryManagerTest {
    static final int KEY_R = 82, KEY_Q = 81;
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
        InventoryManager.get().getSettings().resetToDefaults();
    }

    List<ItemStack> chestRow() {
        return chest.slots.subList(0, 3).stream().map(s -> s.getItem()).toList();
    }

    @Test
    void theSortKeySortsTheChestByMergingThenOrderingWithPickups() {
        ScreenEvent.KEY_PRESS.invoker().onKeyPress(screen, KEY_R, 0, 0);
        assertEquals("[13 dirt, 5 stone, 0 air]", chestRow().toString());
        assertTrue(mc.gameMode.containerInputs.stream().allMatch(c -> c.input() == ContainerInput.PICKUP));
        assertTrue(chest.getCarried().isEmpty());
    }

    @Test
    void theEnderChestIsSortedOnlyWhenAllowed() {
        MixedScreen.closeAll(mc);
        chestWithDirtStoneDirtTitled("container.enderchest");
        InventoryManager.get().getSettings().<Settings.Boolean>find("sortEnderChest").set(false);
        assertFalse(ScreenEvent.KEY_PRESS.invoker().onKeyPress(screen, KEY_R, 0, 0));
        assertTrue(mc.gameMode.containerInputs.isEmpty());
    }

    void chestWithDirtStoneDirtTitled(String title) {
        chestWithDirtStoneDirt();
        mc.setScreenAndShow(null);
        screen = new MixedScreen(chest, Component.translatable(title));
    }

    @Test
    void aDropDragThrowsWhatItPassesUntilItsRelease() {
        screen.hovered = chest.getSlot(0);
        ScreenEvent.MOUSE_CLICK.invoker().onMouseClick(screen, 0, 0, 0);
        ScreenEvent.KEY_PRESS.invoker().onKeyPress(screen, KEY_Q, 0, 0);
        screen.hovered = chest.getSlot(1);
        assertTrue(ScreenEvent.MOUSE_DRAG.invoker().onMouseDrag(screen, 0, 0, 0));
        assertEquals(List.of(new ContainerClick(7, 1, 1, ContainerInput.THROW)), mc.gameMode.containerInputs);
        InventoryManager.setDragging(false);

        // The next drag, without the drop key, throws nothing.
        ScreenEvent.MOUSE_CLICK.invoker().onMouseClick(screen, 0, 0, 0);
        screen.hovered = chest.getSlot(2);
        assertFalse(ScreenEvent.MOUSE_DRAG.invoker().onMouseDrag(screen, 0, 0, 0));
        assertEquals(1, mc.gameMode.containerInputs.size());
    }

    @Test
    void scrollingDownOnAChestSlotMovesItToTheInventoryAndUpOnItDoesNothing() {
        assertFalse(ScrollDispatch.dispatch(screen, 0, 0, 1));
        screen.hovered = chest.getSlot(0);
        assertTrue(ScrollDispatch.dispatch(screen, 0, 0, -1));
        assertEquals(List.of(new ContainerClick(7, 0, 0, ContainerInput.QUICK_MOVE)), mc.gameMode.containerInputs);
        assertTrue(chest.getSlot(0).getItem().isEmpty());
    }

    @Test
    void aDragWithTheCursorStackGathersMatchingStacks() {
        chest.setCarried(new ItemStack(Items.DIRT, 10));
        screen.hovered = chest.getSlot(0);
        ScreenEvent.MOUSE_CLICK.invoker().onMouseClick(screen, 0, 0, 0);
        screen.hovered = chest.getSlot(2);
        assertTrue(ScreenEvent.MOUSE_DRAG.invoker().onMouseDrag(screen, 0, 0, 0));
        assertEquals(13, chest.getCarried().getCount());
        assertTrue(chest.getSlot(2).getItem().isEmpty());
    }
}
