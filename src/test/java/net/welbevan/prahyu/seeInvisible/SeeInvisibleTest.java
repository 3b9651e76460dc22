/*
 * Checks the gating of the see-invisible module. Enabling only takes effect once the disclaimer is
 * accepted; after that, the bridge reports whether to reveal players, at what opacity, and whether
 * to hide particles. A disconnect switches the module off again. Settings are reset in a finally
 * block because they outlive the test.
 */
package net.welbevan.prahyu.seeInvisible;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.minecraft.client.Minecraft;
import net.welbevan.prahyu.TestGame;
import net.welbevan.prahyu.config.DisclaimerManager;
import net.welbevan.prahyu.config.Settings;
import org.junit.jupiter.api.Test;

class SeeInvisibleTest {

    @Test
    void revealedOnlyAfterTheDisclaimerAtTheSetOpacityUntilDisconnect() {
        Minecraft mc = TestGame.start();
        Settings settings = SeeInvisible.get().getSettings();
        Settings.Boolean enabled = settings.find("enabled");
        try {
            enabled.set(true);
            // Enabling is refused while the disclaimer has not been accepted.
            assertFalse(enabled.get());
            assertFalse(SeeInvisibleBridge.shouldRevealPlayers());
            // Accepting the disclaimer is what lets players be revealed.
            DisclaimerManager.accept();
            assertTrue(SeeInvisibleBridge.shouldRevealPlayers());

            settings.<Settings.Number<Float>>find("revealOpacity").set(0.4f);
            assertEquals(0.4f, SeeInvisibleBridge.revealOpacity());
            assertFalse(SeeInvisibleBridge.shouldHideParticles());
            settings.<Settings.Boolean>find("showParticles").set(false);
            assertTrue(SeeInvisibleBridge.shouldHideParticles());

            // Firing the disconnect event turns the module off, which also stops particles from
            // being hidden.
            ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(mc.getConnection(), mc);
            assertFalse(enabled.get());
            assertFalse(SeeInvisibleBridge.shouldHideParticles());
        } finally {
            settings.resetToDefaults();
        }
    }
}
