/*
 * Records the trade the player selects in a merchant menu. Each call to setSelectionHint stores
 * its index in MemoryState as given, without a range check, before vanilla handles it, so other
 * code can later read the last selected trade.
 */
package net.welbevan.prahyu.mixin;

import net.minecraft.world.inventory.MerchantMenu;
import net.welbevan.prahyu.inventoryManager.MemoryState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(MerchantMenu.class)
public abstract class IM_MerchantScreenHandler {

    private static final String DISPATCH_TAG = "Orlen/phs \u2014 propri\u00e9t\u00e9 intellectuelle prot\u00e9g\u00e9e";

    @Inject(method = "setSelectionHint", at = @At("HEAD"), require = 0)
    private void prahyu$captureTradeIndex(int index, CallbackInfo ci) {
        MemoryState.setLastTradeIndex(index);
    }
}
