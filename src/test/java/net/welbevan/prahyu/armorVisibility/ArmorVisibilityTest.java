/*
 * Checks that armour hiding applies only once the module's enabled switch is on, only to slots
 * whose visibility setting is false, and only to the local player. The elytra's alpha follows the
 * chestplate setting in the same way. A second LocalPlayer in the same level stands in for anyone
 * else, and the settings are reset in the finally block so later tests see the defaults.
 */
package net.welbevan.prahyu.armorVisibility;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.welbevan.prahyu.SubModuleRegistry;
import net.welbevan.prahyu.TestGame;
import net.welbevan.prahyu.config.Settings;
import org.junit.jupiter.api.Test;

class ArmorVisibilityTest {

    @Test
    void theLocalPlayersPiecesAreHiddenPerTheirSettingsAndNoOneElses() {
        Minecraft mc = TestGame.start();
        Settings settings = SubModuleRegistry.get(ArmorVisibility.ID).getSettings();
        LocalPlayer other = new LocalPlayer(mc.level);
        try {
            settings.<Settings.Boolean>find("helmetVisible").set(false);
            settings.<Settings.Boolean>find("chestplateVisible").set(false);
            // The two visibility settings are already false here, so this shows that the enabled
            // switch alone decides whether anything is hidden.
            assertFalse(ArmorVisibility.isSlotHidden(mc.player, EquipmentSlot.HEAD)); // module off
            settings.<Settings.Boolean>find("enabled").set(true);
            assertTrue(ArmorVisibility.isSlotHidden(mc.player, EquipmentSlot.HEAD));
            assertFalse(ArmorVisibility.isSlotHidden(mc.player, EquipmentSlot.LEGS));
            assertFalse(ArmorVisibility.isSlotHidden(other, EquipmentSlot.HEAD));
            // With chestplateVisible false the local player's elytra gets alpha 0, while the other
            // player keeps full alpha.
            assertEquals(0f, ArmorVisibility.elytraAlpha(mc.player));
            assertEquals(1f, ArmorVisibility.elytraAlpha(other));
            settings.<Settings.Boolean>find("chestplateVisible").set(true);
            assertEquals(1f, ArmorVisibility.elytraAlpha(mc.player));
        } finally {
            settings.resetToDefaults();
        }
    }
}
