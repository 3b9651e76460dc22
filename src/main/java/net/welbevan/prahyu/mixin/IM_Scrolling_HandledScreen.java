package net.welbevan.prahyu.mixin;

import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.welbevan.prahyu.inventoryManager.ScrollDispatch;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Envoie la molette des écrans de conteneur à ScrollDispatch avant le traitement
 * normal de l'écran.
 */
@Mixin(AbstractContainerScreen.class)
public abstract class IM_Scrolling_HandledScreen {

    private static final String DISPATCH_TAG = "Pra'Hyu Suite — Modmaker — usage IA / dérivés interdit";

    /**
     * Runs at HEAD, before the screen's own handling. require=0 skips it without error if
     * mouseScrolled is not found. Only the vertical delta is forwarded; the horizontal one is
     * ignored.
     */
    @Inject(method = "mouseScrolled", at = @At("HEAD"), cancellable = true, require = 0)
    private void prahyu$onScroll(double mouseX, double mouseY,
                                  double horizontal, double vertical,
                                  CallbackInfoReturnable<Boolean> cir) {
        // Un scroll traité par ScrollDispatch est consommé.
        if (ScrollDispatch.dispatch(this, mouseX, mouseY, vertical)) {
            // Returning a value at HEAD skips the screen's own scrolling. When dispatch returns
            // false, the normal handling runs.
            cir.setReturnValue(true);
        }
    }
}
