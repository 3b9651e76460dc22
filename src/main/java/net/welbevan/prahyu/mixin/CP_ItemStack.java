/*
 * Makes an item stack's tooltip image whatever ContainerPreviewBridge.compute returns for it, when
 * that is present; otherwise vanilla getTooltipImage runs unchanged.
 */
package net.welbevan.prahyu.mixin;

import java.util.Optional;

import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.ItemStack;
import net.welbevan.prahyu.containerPreview.ContainerPreviewBridge;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * The tooltip picture of a shulker box or the ender chest is the container preview, except while
 * the locked preview builds the tooltip of an item inside it.
 */
@Mixin(ItemStack.class)
public abstract class CP_ItemStack {

    @Inject(method = "getTooltipImage", at = @At("HEAD"), cancellable = true)
    private void prahyu$previewImage(CallbackInfoReturnable<Optional<TooltipComponent>> cir) {
        // While the bridge suspends cancellation the method runs untouched, so items listed inside
        // the locked preview get their own image.
        if (ContainerPreviewBridge.isSuspendingCancellation()) return;
        Optional<TooltipComponent> preview = ContainerPreviewBridge.compute((ItemStack) (Object) this);
        // An empty Optional lets the call continue, so stacks the bridge does not preview keep
        // vanilla's image.
        if (preview.isPresent()) cir.setReturnValue(preview);
    }
}
