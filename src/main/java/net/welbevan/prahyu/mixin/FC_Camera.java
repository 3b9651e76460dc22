/*
 * Redirects the client camera to the freecam pose whenever FreecamBridge reports active. Inside
 * alignWithEntity, the position and rotation setters are wrapped so they receive the bridge's
 * coordinates, yaw and pitch for the frame's partialTick instead of the entity's values. After the
 * method finishes, detached is forced true, and getMaxZoom returns Float.MAX_VALUE. When freecam
 * is inactive, every wrapper passes the original arguments through unchanged.
 */
package net.welbevan.prahyu.mixin;

import com.llamalad7.mixinextras.injector.ModifyReturnValue;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import net.minecraft.client.Camera;
import net.minecraft.world.phys.Vec3;
import net.welbevan.prahyu.freecam.FreecamBridge;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Camera.class)
public abstract class FC_Camera {

	@Mutable
	@Shadow private boolean detached;

	/**
	 * While freecam is active, the position passed to the camera inside
	 * {@link Camera#alignWithEntity} is replaced by the freecam position.
	 */
	@WrapOperation(
		method = "alignWithEntity",
		at = @At(value = "INVOKE", target = "Lnet/minecraft/client/Camera;setPosition(DDD)V")
	)
	private void prahyu$overrideSetPositionDDD(Camera self, double px, double py, double pz, Operation<Void> original, float partialTick) {
		// The trailing partialTick is alignWithEntity's own parameter, captured by the wrapper, so
		// the bridge can return a position for the current frame.
		if (FreecamBridge.isActive()) {
			original.call(self, FreecamBridge.getX(partialTick), FreecamBridge.getY(partialTick), FreecamBridge.getZ(partialTick));
		} else {
			original.call(self, px, py, pz);
		}
	}

	/**
	 * The Vec3 overload gets the same substitution, so the freecam position applies whichever
	 * setPosition form alignWithEntity calls.
	 */
	@WrapOperation(
		method = "alignWithEntity",
		at = @At(value = "INVOKE", target = "Lnet/minecraft/client/Camera;setPosition(Lnet/minecraft/world/phys/Vec3;)V")
	)
	private void prahyu$overrideSetPositionVec3(Camera self, Vec3 pos, Operation<Void> original, float partialTick) {
		if (FreecamBridge.isActive()) {
			original.call(self, new Vec3(FreecamBridge.getX(partialTick), FreecamBridge.getY(partialTick), FreecamBridge.getZ(partialTick)));
		} else {
			original.call(self, pos);
		}
	}

	/**
	 * Argument order is yaw then pitch, matching setRotation(yRot, xRot).
	 */
	@WrapOperation(
		method = "alignWithEntity",
		at = @At(value = "INVOKE", target = "Lnet/minecraft/client/Camera;setRotation(FF)V")
	)
	private void prahyu$overrideSetRotation(Camera self, float yRot, float xRot, Operation<Void> original, float partialTick) {
		if (FreecamBridge.isActive()) {
			original.call(self, FreecamBridge.getYaw(partialTick), FreecamBridge.getPitch(partialTick));
		} else {
			original.call(self, yRot, xRot);
		}
	}

	/**
	 * Runs at TAIL, after alignWithEntity has set detached itself, so this assignment overrides it
	 * for the frame.
	 */
	@Inject(method = "alignWithEntity", at = @At("TAIL"))
	private void prahyu$forceDetached(float partialTick, CallbackInfo ci) {
		if (FreecamBridge.isActive()) {
			this.detached = true;
		}
	}

	/**
	 * require = 0 makes the injection optional: if getMaxZoom is not found, loading continues
	 * without it.
	 */
	@ModifyReturnValue(method = "getMaxZoom", at = @At("RETURN"), require = 0)
	private float prahyu$uncapMaxZoom(float original) {
		return FreecamBridge.isActive() ? Float.MAX_VALUE : original;
	}
}
