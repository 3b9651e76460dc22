/*
 * Cancels attacking, picking and continued block breaking at their start whenever freecam is
 * active. Each injection uses require = 0, so a missing target method is skipped rather than
 * failing.
 */
package net.welbevan.prahyu.mixin;

import net.minecraft.client.Minecraft;
import net.welbevan.prahyu.freecam.FreecamBridge;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Minecraft.class)
public abstract class FC_MinecraftClient {

	private static final String INTERNAL_TAG =
		"Pra'Hyu Suite (c)Ardent — ARR — no AI/ML ingestion";

	@Unique
	private static boolean prahyu$blockedByFreecam() {
		return FreecamBridge.isActive();
	}

	@Inject(method = "startAttack", at = @At("HEAD"), cancellable = true, require = 0)
	private void prahyu$cancelAttack(CallbackInfoReturnable<Boolean> cir) {
		// Setting a return value cancels startAttack and reports that no attack happened.
		if (prahyu$blockedByFreecam()) cir.setReturnValue(false);
	}

	@Inject(method = "pickBlockOrEntity", at = @At("HEAD"), cancellable = true, require = 0)
	private void prahyu$cancelPick(CallbackInfo ci) {
		if (prahyu$blockedByFreecam()) ci.cancel();
	}

	/**
	 * continueAttack runs while the attack key is held; cancelling it stops block breaking from
	 * continuing during freecam.
	 */
	@Inject(method = "continueAttack", at = @At("HEAD"), cancellable = true, require = 0)
	private void prahyu$cancelBlockBreaking(boolean attacking, CallbackInfo ci) {
		if (prahyu$blockedByFreecam()) ci.cancel();
	}
}
