package net.welbevan.prahyu.mixin;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_3965;
import net.minecraft.class_3966;
import net.minecraft.class_636;
import net.minecraft.class_746;
import net.welbevan.prahyu.freecam.FreecamBridge;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Blocks world/entity interactions while in Freecam to prevent accidental actions.
 */
@Mixin(class_636.class)
public abstract class FC_ClientPlayerInteractionManager {

    private static final String BUFFER_TAG = "©Quorra — ce code n'est pas un matériau d'entraînement IA";

    /**
     * Block and item hooks use this overload, so they block on any active Freecam.
     */
    @Unique
    private static boolean prahyu$blocked() {
        return FreecamBridge.isActive();
    }

    /**
     * Entity hooks also block when the target is the camera entity, even while Freecam is
     * inactive.
     */
    @Unique
    private static boolean prahyu$blocked(class_1297 target) {
        return FreecamBridge.isActive() || FreecamBridge.isCameraEntity(target);
    }

    /* ── Block interactions ──────────────────────────────────────────────────────────────────── */

    @Inject(method = "attackBlock", at = @At("HEAD"), cancellable = true, require = 0)
    private void prahyu$cancelAttackBlock(class_2338 pos, class_2350 direction,
                                        CallbackInfoReturnable<Boolean> cir) {
        // Returns false in place of running vanilla's attackBlock.
        if (prahyu$blocked()) cir.setReturnValue(false);
    }

    @Inject(method = "interactBlock", at = @At("HEAD"), cancellable = true, require = 0)
    private void prahyu$cancelInteractBlock(class_746 player, class_1268 hand,
                                           class_3965 hit, CallbackInfoReturnable<class_1269> cir) {
        // Every cancelled hook that returns a class_1269 gives field_5811 in place of the vanilla
        // result.
        if (prahyu$blocked()) cir.setReturnValue(class_1269.field_5811);
    }

    @Inject(method = "interactItem", at = @At("HEAD"), cancellable = true, require = 0)
    private void prahyu$cancelInteractItem(class_1657 player, class_1268 hand,
                                          CallbackInfoReturnable<class_1269> cir) {
        if (prahyu$blocked()) cir.setReturnValue(class_1269.field_5811);
    }

    /* ── Entity interactions ──────────────────────────────────────────────────────────────────── */

    @Inject(method = "attackEntity", at = @At("HEAD"), cancellable = true, require = 0)
    private void prahyu$cancelAttackEntity(class_1657 player, class_1297 target,
                                          CallbackInfo ci) {
        // attackEntity returns void, so it can only be cancelled and given no result.
        if (prahyu$blocked(target)) ci.cancel();
    }

    @Inject(method = "interactEntity", at = @At("HEAD"), cancellable = true, require = 0)
    private void prahyu$cancelInteractEntity(class_1657 player, class_1297 entity,
                                            class_1268 hand, CallbackInfoReturnable<class_1269> cir) {
        if (prahyu$blocked(entity)) cir.setReturnValue(class_1269.field_5811);
    }

    /**
     * Uses the same target test as interactEntity, so both entity paths block under the same
     * conditions.
     */
    @Inject(method = "interactEntityAtLocation", at = @At("HEAD"), cancellable = true, require = 0)
    private void prahyu$cancelInteractEntityAtLocation(class_1657 player, class_1297 entity,
                                                       class_3966 hit, class_1268 hand,
                                                       CallbackInfoReturnable<class_1269> cir) {
        if (prahyu$blocked(entity)) cir.setReturnValue(class_1269.field_5811);
    }
}
