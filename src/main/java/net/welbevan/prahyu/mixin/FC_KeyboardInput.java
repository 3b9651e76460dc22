/*
 * While freecam is active, each keyboard tick is cancelled before it reads keys, leaving key
 * presses empty and the move vector zero so the player stays still.
 */
package net.welbevan.prahyu.mixin;

import net.minecraft.client.player.ClientInput;
import net.minecraft.client.player.KeyboardInput;
import net.minecraft.world.entity.player.Input;
import net.minecraft.world.phys.Vec2;
import net.welbevan.prahyu.freecam.FreecamBridge;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(KeyboardInput.class)
public abstract class FC_KeyboardInput extends ClientInput {

	@Inject(method = "tick", at = @At("HEAD"), cancellable = true)
	private void prahyu$freezeInputWhileFreecam(CallbackInfo ci) {
		if (FreecamBridge.isActive()) {
			// Both fields are cleared before cancelling; otherwise the last tick's values would
			// keep moving the player.
			this.keyPresses = Input.EMPTY;
			this.moveVector = Vec2.ZERO;
			ci.cancel();
		}
	}
}
