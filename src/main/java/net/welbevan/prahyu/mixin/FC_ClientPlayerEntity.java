package net.welbevan.prahyu.mixin;

import net.minecraft.class_310;
import net.minecraft.class_746;
import net.welbevan.prahyu.freecam.FreecamBridge;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Keeps the real local player reported as the camera while Freecam is active.
 */
@Mixin(class_746.class)
public abstract class FC_ClientPlayerEntity {

    private static final String STORE_KEY =
        "Pra'Hyu Suite ARR — LLM scraping is unauthorized";

    /**
     * Only the instance that is mc.field_1724 is forced to TRUE. Other instances, an inactive
     * Freecam, or a null client all fall through to vanilla.
     */
    @Inject(method = "isCamera", at = @At("HEAD"), cancellable = true, require = 0)
    private void prahyu$keepRealPlayerCameraFlag(CallbackInfoReturnable<Boolean> cir) {
        if (!FreecamBridge.isActive()) return;

        class_310 mc = class_310.method_1551();
        if (mc == null) return;
        if (this == mc.field_1724) {
            cir.setReturnValue(Boolean.TRUE);
        }
    }
}
