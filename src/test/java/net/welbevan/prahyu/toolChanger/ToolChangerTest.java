/*
 * Checks ToolChanger through its hooks in a started test game. Each test puts tools into inventory
 * slots, calls a hook with a block state, then reads the selected slot, the held item, the
 * recorded container inputs or the sounds played. Settings, selected slot and open screens are put
 * back after each test.
 */
package net.welbevan.prahyu.toolChanger;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.block.Blocks;
import net.welbevan.prahyu.MixedScreen;
import net.welbevan.prahyu.SubModuleRegistry;
import net.welbevan.prahyu.TestGame;
import net.welbevan.prahyu.config.Settings;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ToolChangerTest {
    Minecraft mc;
    ToolChanger tc;

    @BeforeEach
    void start() {
        // Gets the running test game, and the ToolChanger module it registered, before every test.
        mc = TestGame.start();
        tc = (ToolChanger) SubModuleRegistry.get(ToolChanger.ID);
    }

    @AfterEach
    void restore() {
        // Puts back what a test may change, whatever its outcome: the module's settings (mode,
        // enabled), the selected hotbar slot and any open screens.
        tc.getSettings().resetToDefaults();
        mc.player.getInventory().setSelectedSlot(0);
        MixedScreen.closeAll(mc);
    }

    @Test
    void theFastestHotbarToolIsSelectedAndFullInventoryModeSwapsOneIn() {
        mc.player.getInventory().setItem(2, new ItemStack(Items.STONE_PICKAXE));
        mc.player.getInventory().setItem(20, new ItemStack(Items.DIAMOND_PICKAXE));
        // Slot 2 is in the hotbar and slot 20 is not. In the default mode only hotbar tools count,
        // so the stone pickaxe in slot 2 is chosen over the faster diamond one.
        ToolChangerHooks.beforeBlockInteract(Blocks.STONE.defaultBlockState());
        assertEquals(2, mc.player.getInventory().getSelectedSlot());

        // Per the test's name, this switches to the full-inventory mode, where slot 20 is also
        // searched.
        tc.cycleHotbarOnly();
        ToolChangerHooks.beforeBlockInteract(Blocks.STONE.defaultBlockState());
        // The diamond pickaxe reaches the hand through a SWAP container input, the first one the
        // game mode recorded.
        assertEquals(ContainerInput.SWAP, mc.gameMode.containerInputs.get(0).input());
        assertEquals(Items.DIAMOND_PICKAXE, mc.player.getMainHandItem().getItem());
    }

    @Test
    void aWornToolIsProtectedOnlyWhileTheModuleIsOnAndTheAlarmSounds() {
        ItemStack worn = new ItemStack(Items.IRON_PICKAXE);
        // Leaves the pickaxe 3 uses from breaking, which shouldProtect must treat as worn.
        worn.setDamageValue(worn.getMaxDamage() - 3);
        assertTrue(ToolChanger.shouldProtect(worn));
        assertTrue(ToolChangerHooks.isProtectToolsEnabled());
        int sounds = mc.getSoundManager().played.size();
        ToolChangerHooks.checkLowDurabilityAlarm(worn);
        assertEquals(sounds + 1, mc.getSoundManager().played.size());

        // With the module's "enabled" setting off, tool protection reports itself off too.
        tc.getSettings().<Settings.Boolean>find("enabled").set(false);
        assertFalse(ToolChangerHooks.isProtectToolsEnabled());
    }

    @Test
    void aSilkTouchPickaxeIsSwappedInForAnEnderChestOnly() {
        mc.player.getInventory().setItem(1, new ItemStack(Items.DIAMOND_PICKAXE));
        ItemStack silk = new ItemStack(Items.IRON_PICKAXE);
        silk.enchant(mc.level.registryAccess().lookupOrThrow(Registries.ENCHANTMENT).getOrThrow(Enchantments.SILK_TOUCH), 1);
        mc.player.getInventory().setItem(4, silk);
        // Stone gives false and moves nothing; only the ender chest makes the hook put the silk
        // touch pickaxe in hand, ahead of the diamond pickaxe in slot 1.
        assertFalse(ToolChangerHooks.beforeEnderChestIfApplicable(Blocks.STONE.defaultBlockState()));
        assertTrue(ToolChangerHooks.beforeEnderChestIfApplicable(Blocks.ENDER_CHEST.defaultBlockState()));
        assertEquals(silk, mc.player.getMainHandItem());
    }
}
