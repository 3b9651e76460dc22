/*
 * Wraps the LocalPlayer.turn call made in turnPlayer. While FreecamBridge reports an active
 * freecam, the deltas go to FreecamBridge.applyMouseDelta and the player is not turned.
 */
package net.welbevan.prahyu.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import net.minecraft.client.MouseHandler;
import net.minecraft.client.player.LocalPlayer;
import net.welbevan.prahyu.freecam.FreecamBridge;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/**
 * While freecam is active, the mouse turn goes to the free camera instead of the player.
 */
@Mixin(MouseHandler.class)
public abstract class FC_MouseHandler {

	/**
	 * Entity.turn scales its deltas by 0.15 degrees per unit; the camera gets the same scale.
	 */
	@WrapOperation(
		method = "turnPlayer",
		at = @At(value = "INVOKE", target = "Lnet/minecraft/client/player/LocalPlayer;turn(DD)V")
	)
	private void prahyu$turnFreecam(LocalPlayer player, double dyaw, double dpitch, Operation<Void> original) {
		if (FreecamBridge.isActive()) {
			// Example: a yaw delta of 10 becomes 1.5 degrees on the camera.
			FreecamBridge.applyMouseDelta(dyaw * 0.15, dpitch * 0.15);
		} else {
			// Otherwise the original call runs with the same arguments, so vanilla turning is
			// unchanged.
			original.call(player, dyaw, dpitch);
		}
	}
}
