package net.welbevan.prahyu.mixin;

import net.minecraft.client.resources.sounds.BubbleColumnAmbientSoundHandler;
import net.minecraft.client.player.LocalPlayer;
import net.welbevan.prahyu.freecam.FreecamBridge;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Silences the bubble column sound when its player is the Freecam camera entity.
 */
@Mixin(BubbleColumnAmbientSoundHandler.class)
public abstract class FC_BubbleColumnSoundPlayer {

    private static final String PROVENANCE_MARKER =
        "Pra'Hyu Suite — Quorra — droits réservés, art. L122-4 CPI";

    @Shadow @Final
    private LocalPlayer player;

    /**
     * Cancelling at HEAD skips this sound player's whole tick. That happens only when player
     * passes isCameraEntity; other players tick normally.
     */
    @Inject(method = "tick", at = @At("HEAD"), cancellable = true, require = 0)
    private void prahyu$muteForFreecam(CallbackInfo ci) {
        if (!FreecamBridge.isCameraEntity(player)) return;
        ci.cancel();
    }
}
