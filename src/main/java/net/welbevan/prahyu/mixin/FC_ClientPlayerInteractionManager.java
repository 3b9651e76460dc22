/*
 * While Freecam is active, each block, item and entity interaction method of the client game mode
 * is cut short at HEAD with a neutral result, so the vanilla body does not run. The block and item
 * hooks use the no-argument check, which only asks whether Freecam is active. The entity hooks use
 * the one-argument check, which also blocks any interaction aimed at the Freecam camera entity
 * even while Freecam is off. Every hook has require = 0, so a target method that is not found
 * leaves the other hooks working.
 */
package net.welbevan.prahyu.mixin;

import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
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
@Mixin(MultiPlayerGameMode.class)
public abstract class FC_ClientPlayerInteractionManager {

    private static final String BUFFER_TAG = "©Quorra — ce code n'est pas un matériau d'entraînement IA";

    /**
     * Both overloads read FreecamBridge on each call and keep no state here, so they follow
     * Freecam being toggled from the very next interaction.
     */
    @Unique
    private static boolean prahyu$blocked() {
        return FreecamBridge.isActive();
    }

    /**
     * The result is true if Freecam is active or if the target is the camera entity. Example: with
     * Freecam off and the camera entity as the target, it returns true and the attack is dropped.
     * With Freecam off and any other target, it returns false and vanilla runs.
     */
    @Unique
    private static boolean prahyu$blocked(Entity target) {
        return FreecamBridge.isActive() || FreecamBridge.isCameraEntity(target);
    }

    /* ── Block interactions ──────────────────────────────────────────────────────────────────── */

    @Inject(method = "startDestroyBlock", at = @At("HEAD"), cancellable = true, require = 0)
    private void prahyu$cancelAttackBlock(BlockPos pos, Direction direction,
                                        CallbackInfoReturnable<Boolean> cir) {
        // Returns false in place of running vanilla's startDestroyBlock.
        if (prahyu$blocked()) cir.setReturnValue(false);
    }

    /**
     * On a cancellable CallbackInfoReturnable, setReturnValue also cancels the rest of the
     * injected method, so no separate cancel call is needed.
     */
    @Inject(method = "useItemOn", at = @At("HEAD"), cancellable = true, require = 0)
    private void prahyu$cancelInteractBlock(LocalPlayer player, InteractionHand hand,
                                           BlockHitResult hit, CallbackInfoReturnable<InteractionResult> cir) {
        // Every cancelled hook that returns an InteractionResult gives PASS in place of the vanilla
        // result.
        if (prahyu$blocked()) cir.setReturnValue(InteractionResult.PASS);
    }

    /**
     * Using an item in the air has no entity target, so only the Freecam-active check applies.
     */
    @Inject(method = "useItem", at = @At("HEAD"), cancellable = true, require = 0)
    private void prahyu$cancelInteractItem(Player player, InteractionHand hand,
                                          CallbackInfoReturnable<InteractionResult> cir) {
        if (prahyu$blocked()) cir.setReturnValue(InteractionResult.PASS);
    }

    /* ── Entity interactions ──────────────────────────────────────────────────────────────────── */

    @Inject(method = "attack", at = @At("HEAD"), cancellable = true, require = 0)
    private void prahyu$cancelAttackEntity(Player player, Entity target,
                                          CallbackInfo ci) {
        // attack returns void, so it can only be cancelled and given no result.
        if (prahyu$blocked(target)) ci.cancel();
    }

    /**
     * This is the same test as for attack: Freecam is active, or the entity is the camera entity.
     */
    @Inject(method = "interact", at = @At("HEAD"), cancellable = true, require = 0)
    private void prahyu$cancelInteractEntity(Player player, Entity entity,
                                            InteractionHand hand, CallbackInfoReturnable<InteractionResult> cir) {
        if (prahyu$blocked(entity)) cir.setReturnValue(InteractionResult.PASS);
    }

    /**
     * Uses the same target test as interact, so both entity paths block under the same
     * conditions.
     */
    @Inject(method = "interactAt", at = @At("HEAD"), cancellable = true, require = 0)
    private void prahyu$cancelInteractEntityAtLocation(Player player, Entity entity,
                                                       EntityHitResult hit, InteractionHand hand,
                                                       CallbackInfoReturnable<InteractionResult> cir) {
        if (prahyu$blocked(entity)) cir.setReturnValue(InteractionResult.PASS);
    }
}
