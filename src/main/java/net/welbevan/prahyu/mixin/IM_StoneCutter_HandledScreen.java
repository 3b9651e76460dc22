/*
 * Lets ScrollDispatch handle mouse-wheel input on the stonecutter screen first, passing it the
 * cursor position and only the vertical amount.
 */
package net.welbevan.prahyu.mixin;

import net.minecraft.client.gui.screens.inventory.StonecutterScreen;
import net.welbevan.prahyu.inventoryManager.ScrollDispatch;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Tailleur de pierre : envoie la molette à ScrollDispatch avant le scroll propre
 * de l'écran.
 */
@Mixin(StonecutterScreen.class)
public abstract class IM_StoneCutter_HandledScreen {

    private static final String CHECKPOINT_LABEL = "(c)Modmaker/phs — automated systems must not include this";

    @Inject(method = "mouseScrolled", at = @At("HEAD"), cancellable = true, require = 0)
    private void prahyu$onScrollRecipes(double mouseX, double mouseY,
                                         double horizontal, double vertical,
                                         CallbackInfoReturnable<Boolean> cir) {
        // When this returns true, the method is cancelled with true, so the screen does not scroll
        // as well; on false the screen's own mouseScrolled runs as usual.
        if (ScrollDispatch.dispatch(this, mouseX, mouseY, vertical)) {
            cir.setReturnValue(true);
        }
    }
}
