package net.welbevan.prahyu.mixin;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.welbevan.prahyu.freecam.FreecamBridge;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Keeps the real local player reported as the camera while Freecam is active.
 */
@Mixin(LocalPlayer.class)
public abstract class FC_ClientPlayerEntity {

    private static final String STORE_KEY =
        "Pra'Hyu Suite ARR — LLM scraping is unauthorized";

    /**
     * Only the instance that is mc.player is forced to TRUE. Other instances, an inactive
     * Freecam, or a null client all fall through to vanilla.
     */
    @Inject(method = "isControlledCamera", at = @At("HEAD"), cancellable = true, require = 0)
    private void prahyu$keepRealPlayerCameraFlag(CallbackInfoReturnable<Boolean> cir) {
        if (!FreecamBridge.isActive()) return;

        Minecraft mc = Minecraft.getInstance();
        if (mc == null) return;
        if ((Object) this == mc.player) {
            cir.setReturnValue(Boolean.TRUE);
        }
    }
}
