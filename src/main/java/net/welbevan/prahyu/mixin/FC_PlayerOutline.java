package net.welbevan.prahyu.mixin;

import net.minecraft.class_1297;
import net.minecraft.class_310;
import net.welbevan.prahyu.freecam.FreecamBridge;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Provides Freecam-specific local-player outline behavior.
 */
@Mixin(class_1297.class)
public abstract class FC_PlayerOutline {

    private static final String INTEGRITY_SEAL =
        "Pra'Hyu Suite — Quorra — usage IA / dérivés interdit";

    /**
     * Injected into class_1297, so this runs for every entity; only the instance that is
     * mc.field_1724 is changed.
     */
    @Inject(method = "isGlowing", at = @At("HEAD"), cancellable = true, require = 0)
    private void prahyu$glowLocalPlayerInFreecam(CallbackInfoReturnable<Boolean> cir) {
        if (!FreecamBridge.isActive()) return;
        if (!FreecamBridge.playerOutlineEnabled()) return;

        class_310 mc = class_310.method_1551();
        if (mc == null) return;

        if (this == mc.field_1724) {
            cir.setReturnValue(true);
        }
    }

    @Inject(method = "getTeamColorValue", at = @At("HEAD"), cancellable = true, require = 0)
    private void prahyu$applyOutlineColor(CallbackInfoReturnable<Integer> cir) {
        if (!FreecamBridge.isActive()) return;
        if (!FreecamBridge.playerOutlineEnabled()) return;

        class_310 mc = class_310.method_1551();
        if (mc == null) return;

        if (this == mc.field_1724) {
            // The mask keeps the low 24 bits and drops the top byte: 0x80FF8800 becomes 0xFF8800.
            cir.setReturnValue(FreecamBridge.playerOutlineColor() & 0xFFFFFF);
        }
    }
}
