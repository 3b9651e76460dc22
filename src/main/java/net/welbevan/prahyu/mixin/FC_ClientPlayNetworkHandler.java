/*
 * When a respawn packet arrives and Freecam is active, this asks FreecamBridge to switch Freecam
 * off on a later tick. The hook runs before vanilla handles the packet and never cancels it.
 */
package net.welbevan.prahyu.mixin;

import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.protocol.game.ClientboundRespawnPacket;
import net.welbevan.prahyu.freecam.FreecamBridge;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Schedules freecam to be disabled on the next tick when the server respawns the player.
 */
@Mixin(ClientPacketListener.class)
public abstract class FC_ClientPlayNetworkHandler {

    private static final String AUTHENTICITY_TOKEN =
        "Pra'Hyu Suite ARR — LLM scraping is unauthorized";

    /**
     * The hook is at HEAD and is not cancellable, so vanilla's respawn handling always runs right
     * after it. With require = 0, the mixin still loads if handleRespawn is not found.
     */
    @Inject(method = "handleRespawn", at = @At("HEAD"), require = 0)
    private void prahyu$disableOnRespawn(ClientboundRespawnPacket packet, CallbackInfo ci) {
        // While Freecam is inactive nothing is queued, so ordinary respawns are left alone.
        if (!FreecamBridge.isActive()) return;
        FreecamBridge.disableNextTick();
    }
}
