/*
 * Exercises container previews in the test game: the ender chest contents snapshot, shulker box
 * and bundle tooltips, the slot capacity bar and the shift-locked preview. A block at `POS` is
 * used through the game's `useItemOn`. Then a `MixedScreen` over a `ChestMenu` with chosen
 * contents is opened, and a tick lets the mod react. The game is shared, so after each test every
 * screen is closed and the block at `POS` is removed.
 */
package net.welbevan.prahyu.containerPreview;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.BundleContents;
import net.minecraft.world.item.component.ItemContainerContents;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.welbevan.prahyu.MixedScreen;
import net.welbevan.prahyu.SubModuleRegistry;
import net.welbevan.prahyu.TestGame;
import net.welbevan.prahyu.config.Settings;
import net.welbevan.prahyu.slotPreview.SlotPreviewBridge;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class ContainerPreviewTest {
    static final BlockPos POS = new BlockPos(3, 64, 3);
    /**
     * Every test reaches the game through this field, so `restore` can close screens and clear
     * `POS` after each one.
     */
    Minecraft mc = TestGame.start();

    @AfterEach
    void restore() {
        MixedScreen.closeAll(mc);
        mc.level.removeBlock(POS, false);
    }

    void useEnderChest() {
        // Places an ender chest at `POS` and right-clicks its top face with the main hand.
        mc.level.setBlockAndUpdate(POS, Blocks.ENDER_CHEST.defaultBlockState());
        mc.gameMode.useItemOn(mc.player, InteractionHand.MAIN_HAND, new BlockHitResult(new Vec3(3.5, 64.5, 3.5), Direction.UP, POS, false));
    }

    @Test
    void aBlockPlacedOnTheEnderChestLeavesTheNextChestOpenedOutOfTheSnapshot() {
        mc.player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.STONE));
        useEnderChest();
        mc.tick();
        mc.player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        // Clears the placed stone so that `restore` only has `POS` to remove.
        mc.level.removeBlock(POS.above(), false);
        mc.level.setBlockAndUpdate(POS, Blocks.CHEST.defaultBlockState());
        mc.gameMode.useItemOn(mc.player, InteractionHand.MAIN_HAND, new BlockHitResult(new Vec3(3.5, 64.5, 3.5), Direction.UP, POS, false));
        new MixedScreen(chestWithDiamonds(5), Component.translatable("container.chest"));
        mc.tick();
        // Slot 4 of the snapshot must not hold the 5 diamonds from the plain chest.
        assertNotEquals(5, EnderChestSnapshot.snapshot().get(4).getCount());
    }

    ChestMenu chestWithDiamonds(int count) {
        // A three-row chest with `count` diamonds in slot 4, the slot the snapshot assertions
        // read.
        ChestMenu menu = ChestMenu.threeRows(3, mc.player.getInventory());
        menu.getSlot(4).set(new ItemStack(Items.DIAMOND, count));
        return menu;
    }

    @Test
    void aShulkerBoxTooltipShowsItsContentsInsteadOfItsText() {
        ItemStack box = new ItemStack(Items.RED_SHULKER_BOX);
        box.set(DataComponents.CONTAINER, ItemContainerContents.fromItems(List.of(new ItemStack(Items.DIAMOND, 60))));
        // `compute` turns the box's contents into preview tooltip data, and `shouldClearText` says
        // the normal tooltip text is dropped for it.
        TooltipComponent data = ContainerPreviewBridge.compute(box).orElseThrow();
        assertEquals(Items.DIAMOND, ((PreviewTooltipData) data).items().get(0).getItem());
        assertTrue(ContainerPreviewBridge.shouldClearText(box));
    }

    @Test
    void theEnderChestIsTakenWhenItsScreenOpensAndNotFromAnotherScreen() {
        useEnderChest();
        new MixedScreen(mc.player.inventoryMenu, Component.empty());
        mc.tick();
        mc.setScreenAndShow(null);
        new MixedScreen(chestWithDiamonds(7), Component.translatable("container.chest"));
        mc.tick();
        assertFalse(EnderChestSnapshot.hasSnapshot());

        mc.setScreenAndShow(null);
        useEnderChest();
        new MixedScreen(chestWithDiamonds(9), Component.translatable("container.enderchest"));
        mc.tick();
        assertEquals(9, EnderChestSnapshot.snapshot().get(4).getCount());
        // Once a snapshot exists, an ender chest item gets a preview too.
        assertTrue(ContainerPreviewBridge.compute(new ItemStack(Items.ENDER_CHEST)).isPresent());
    }

    @Test
    void theSlotOverlayIsOffByDefault() {
        ItemStack box = new ItemStack(Items.SHULKER_BOX);
        box.set(DataComponents.CONTAINER, ItemContainerContents.fromItems(List.of(new ItemStack(Items.DIAMOND, 5))));
        // With the slot overlay at its default of off, the vanilla item count is left showing.
        assertFalse(SlotPreviewBridge.shouldHideVanillaCount(box));
    }

    @Test
    void theCapacityBarOfABundleShowsHowMuchOfItsWeightIsHeld() {
        Settings settings = SubModuleRegistry.get(ContainerPreview.ID).getSettings();
        // Both flags are turned on for this draw only. `resetToDefaults` runs before the
        // assertion, so a failing check still restores them.
        settings.<Settings.Boolean>find("slotOverlay.enabled").set(true);
        settings.<Settings.Boolean>find("slotOverlay.showCapacityBar").set(true);
        ItemStack bundle = new ItemStack(Items.BUNDLE);
        bundle.set(DataComponents.BUNDLE_CONTENTS, new BundleContents(List.of(new ItemStack(Items.ENDER_PEARL, 8))));
        GuiGraphicsExtractor g = new GuiGraphicsExtractor(400, 300);
        SlotPreviewBridge.drawOverlay(g, mc.font, bundle, 0, 0);
        settings.resetToDefaults();
        // 8 of the 16 ender pearls a bundle holds: half of the 14 px bar, in the bar's own colour.
        assertEquals(new GuiGraphicsExtractor.Fill(1, 14, 8, 15, 0xFFD4D6F4), g.fills.get(g.fills.size() - 1));
    }

    List<ItemStack> lockedOverlay() {
        // Draws the locked overlay at 0,0 into a fresh recorder and returns the items it drew; an
        // empty list means nothing is locked.
        GuiGraphicsExtractor g = new GuiGraphicsExtractor(400, 300);
        ContainerPreviewBridge.drawLockedOverlay(g, 0, 0);
        return g.items;
    }

    @Test
    void shiftPinsTheHoveredBoxPreviewUntilItIsReleased() {
        ChestMenu menu = chestWithDiamonds(3);
        ItemStack box = new ItemStack(Items.SHULKER_BOX);
        box.set(DataComponents.CONTAINER, ItemContainerContents.fromItems(List.of(new ItemStack(Items.DIAMOND, 5))));
        menu.getSlot(0).set(box);
        MixedScreen screen = new MixedScreen(menu, Component.empty());
        screen.hovered = menu.getSlot(0);
        TestGame.hold("shift", () -> {
            // Emptying the slot inside the hold shows the preview comes from the locked copy, not
            // from the slot.
            menu.getSlot(0).set(ItemStack.EMPTY);
            mc.tick();
            assertEquals(Items.DIAMOND, lockedOverlay().get(0).getItem());
        }, 340);
        assertTrue(lockedOverlay().isEmpty());
    }
}
