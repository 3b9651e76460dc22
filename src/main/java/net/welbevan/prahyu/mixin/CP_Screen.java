/*
 * Replaces the text lines of an item's tooltip with an empty list when
 * ContainerPreviewBridge.shouldClearText accepts the stack, at the return of
 * Screen.getTooltipFromItem.
 */
package net.welbevan.prahyu.mixin;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.welbevan.prahyu.containerPreview.ContainerPreviewBridge;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * An item whose tooltip shows a container preview loses its text lines (hideItemTooltip), except
 * while the locked preview builds the tooltip of an item inside it.
 */
@Mixin(Screen.class)
public abstract class CP_Screen {

    /**
     * RETURN lets vanilla build the lines first; the result is only replaced with an empty
     * immutable list, never edited.
     */
    @Inject(method = "getTooltipFromItem", at = @At("RETURN"), cancellable = true)
    private static void prahyu$clearText(Minecraft minecraft, ItemStack stack, CallbackInfoReturnable<List<Component>> cir) {
        // The same suspension check as CP_ItemStack, so items inside the locked preview keep their
        // text.
        if (ContainerPreviewBridge.isSuspendingCancellation()) return;
        if (ContainerPreviewBridge.shouldClearText(stack)) cir.setReturnValue(List.of());
    }
}
