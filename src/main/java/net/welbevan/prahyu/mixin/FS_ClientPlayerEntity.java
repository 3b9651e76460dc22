/*
 * Stops the local player dropping items from the selected hotbar slot when that slot is locked and
 * drop blocking is enabled.
 */
package net.welbevan.prahyu.mixin;

import net.minecraft.client.player.LocalPlayer;
import net.welbevan.prahyu.favoriteSlots.FavoriteSlots;
import net.welbevan.prahyu.favoriteSlots.FavoriteSlotsBridge;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(LocalPlayer.class)
public abstract class FS_ClientPlayerEntity {

	@Inject(method = "drop(Z)Z", at = @At("HEAD"), cancellable = true)
	private void prahyu$blockDropFromLockedHotbar(boolean dropEntireStack, CallbackInfoReturnable<Boolean> cir) {
		if (!FavoriteSlotsBridge.isEnabled()) return;
		FavoriteSlots module = FavoriteSlots.get();
		if (module == null || !module.shouldBlockDrop()) return;

		// The double cast is needed because the compiler does not see the mixin class as a
		// LocalPlayer.
		LocalPlayer self = (LocalPlayer) (Object) this;
		int selected = self.getInventory().getSelectedSlot();
		if (FavoriteSlotsBridge.isLocked(selected)) {
			// Returning false cancels drop and reports that nothing was dropped.
			cir.setReturnValue(false);
		}
	}
}
