/*
 * Checks that stack refill restores an emptied hotbar slot and offhand from stacks elsewhere in
 * the inventory. One tick sees the filled slots, the slots are emptied, and a second tick performs
 * the refill. The teardown resets the settings and closes any open screens.
 */
package net.welbevan.prahyu.stackRefill;

import static org.junit.jupiter.api.Assertions.assertEquals;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.welbevan.prahyu.MixedScreen;
import net.welbevan.prahyu.SubModuleRegistry;
import net.welbevan.prahyu.TestGame;
import net.welbevan.prahyu.config.Settings;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class StackRefillTest {
    Minecraft mc = TestGame.start();

    @AfterEach
    void restore() {
        SubModuleRegistry.get(StackRefill.ID).getSettings().resetToDefaults();
        MixedScreen.closeAll(mc);
    }

    @Test
    void anEmptiedHotbarSlotAndTheOffhandAreRefilledFromTheSmallestStack() {
        SubModuleRegistry.get(StackRefill.ID).getSettings().<Settings.Boolean>find("refillOffhand").set(true);
        Inventory inv = mc.player.getInventory();
        // Bread and torch stacks of 1 sit in hotbar slot 0 and the offhand. The spare stacks are
        // 30 bread in slot 12, 5 bread in slot 20 and 64 torches in slot 21.
        inv.setItem(0, new ItemStack(Items.BREAD, 1));
        inv.setItem(Inventory.SLOT_OFFHAND, new ItemStack(Items.TORCH, 1));
        inv.setItem(12, new ItemStack(Items.BREAD, 30));
        inv.setItem(20, new ItemStack(Items.BREAD, 5));
        inv.setItem(21, new ItemStack(Items.TORCH, 64));
        // The first tick sees the filled slots; emptying them before the second tick is what
        // triggers the refill.
        mc.tick();
        inv.setItem(0, ItemStack.EMPTY);
        inv.setItem(Inventory.SLOT_OFFHAND, ItemStack.EMPTY);
        mc.tick();
        // Slot 0 gets the 5-bread stack rather than the 30-bread one, and the offhand gets the
        // only torch stack.
        assertEquals(5, inv.getItem(0).getCount());
        assertEquals(64, inv.getItem(Inventory.SLOT_OFFHAND).getCount());
    }
}
