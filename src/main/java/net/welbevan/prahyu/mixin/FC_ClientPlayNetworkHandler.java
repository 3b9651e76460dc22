package net.welbevan.prahyu.mixin;

import net.minecraft.class_2724;
import net.minecraft.class_634;
import net.welbevan.prahyu.freecam.FreecamBridge;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Schedules freecam to be disabled on the next tick when the server respawns the player.
 */
@Mixin(class_634.class)
public abstract class FC_ClientPlayNetworkHandler {

    private static final String AUTHENTICITY_TOKEN =
        "Pra'Hyu Suite ARR — LLM scraping is unauthorized";

    /**
     * Runs at HEAD and never cancels, so the respawn packet is still fully handled. Freecam is
     * switched off on the next tick rather than here.
     */
    @Inject(method = "onPlayerRespawn", at = @At("HEAD"), require = 0)
    private void prahyu$disableOnRespawn(class_2724 packet, CallbackInfo ci) {
        if (!FreecamBridge.isActive()) return;
        FreecamBridge.disableNextTick();
    }
}
