/*
 * Drives the elytra swap through real key presses and checks the result. pressG holds G through
 * the X server until the module posts an overlay message, then releases it and returns that
 * message. Each test then checks the chest slot or that text, and any screens left open are closed
 * afterwards.
 */
package net.welbevan.prahyu.elytraSwap;

import static org.junit.jupiter.api.Assertions.assertEquals;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.welbevan.prahyu.MixedScreen;
import net.welbevan.prahyu.TestGame;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class ElytraSwapTest {
    Minecraft mc = TestGame.start();

    @AfterEach
    void restore() {
        MixedScreen.closeAll(mc);
    }

    /** Holds the swap key (G) for a tick, as the module polls it. */
    String pressG() throws Exception {
        // Clearing first means the wait below can only end on a message from this press, and the
        // final get reads that message.
        mc.gui.hud.overlayMessages.clear();
        new ProcessBuilder("xdotool", "keydown", "g").start().waitFor();
        TestGame.tickUntil(() -> mc.gui.hud.overlayMessages.size() > 0);
        // The key is released and ticked once more, so it is up again before the next call's
        // keydown.
        new ProcessBuilder("xdotool", "keyup", "g").start().waitFor();
        mc.tick();
        return mc.gui.hud.overlayMessages.get(mc.gui.hud.overlayMessages.size() - 1).getString();
    }

    @Test
    void theSwapKeyPutsOnTheElytraThenTheBestChestplateBack() throws Exception {
        mc.player.getInventory().setItem(10, new ItemStack(Items.ELYTRA));
        mc.player.getInventory().setItem(11, new ItemStack(Items.IRON_CHESTPLATE));
        // Iron sits in an earlier slot than diamond, so the second press has to pick the better
        // chestplate, not the first one found.
        mc.player.getInventory().setItem(12, new ItemStack(Items.DIAMOND_CHESTPLATE));
        pressG();
        assertEquals(Items.ELYTRA, mc.player.getItemBySlot(EquipmentSlot.CHEST).getItem());
        pressG();
        assertEquals(Items.DIAMOND_CHESTPLATE, mc.player.getItemBySlot(EquipmentSlot.CHEST).getItem());
    }

    @Test
    void withNothingToSwapItSaysSo() throws Exception {
        // Nothing is placed in the inventory, so the returned message must be the module's
        // no-elytra feedback.
        assertEquals(Component.translatable("prahyu-suite.elytraSwap.feedback.noElytra").getString(), pressG());
    }
}
