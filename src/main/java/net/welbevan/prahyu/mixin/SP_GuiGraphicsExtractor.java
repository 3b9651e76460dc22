/*
 * Hooks GuiGraphicsExtractor.itemDecorations twice. At its start, the count text argument becomes
 * an empty string when SlotPreviewBridge hides it. At its end, the bridge draws its overlay for
 * the stack at the slot position.
 */
package net.welbevan.prahyu.mixin;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.world.item.ItemStack;
import net.welbevan.prahyu.slotPreview.SlotPreviewBridge;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * The slot overlay of a container item's content, drawn over the item's decorations; the count
 * is blanked where the overlay hides it.
 */
@Mixin(GuiGraphicsExtractor.class)
public abstract class SP_GuiGraphicsExtractor {

    /**
     * argsOnly limits the String match to the method's parameters, which here means the count
     * text.
     */
    @ModifyVariable(method = "itemDecorations", at = @At("HEAD"), argsOnly = true)
    private String prahyu$hideCount(String text, Font font, ItemStack stack) {
        // An empty string, not null, is handed on, so vanilla still runs with no count to show.
        return SlotPreviewBridge.shouldHideVanillaCount(stack) ? "" : text;
    }

    @Inject(method = "itemDecorations", at = @At("TAIL"))
    private void prahyu$drawOverlay(Font font, ItemStack stack, int x, int y, String text, CallbackInfo ci) {
        // TAIL places the overlay after the decorations vanilla extracted.
        SlotPreviewBridge.drawOverlay((GuiGraphicsExtractor) (Object) this, font, stack, x, y);
    }
}
