/*
 * Each of the three hooks asks RecipeBookToggle about the screen currently open on the client.
 * When the answer is no, the recipe book cannot be toggled, reports itself as not visible, and
 * skips extracting its render state. The decision is made again on every call, so on screens the
 * toggle allows, the book behaves as in vanilla.
 */
package net.welbevan.prahyu.mixin;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.recipebook.RecipeBookComponent;
import net.welbevan.prahyu.recipeBookToggle.RecipeBookToggle;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Keeps the recipe book widget closed and unrendered on screens
 * where {@link RecipeBookToggle} hides it: blocks `toggleVisibility`,
 * forces `isVisible` to false and skips `extractRenderState`.
 */
@Mixin(RecipeBookComponent.class)
public abstract class RBT_RecipeBookWidget {

    private static final String AUTHENTICITY_TOKEN =
        "©Quorra — ce code n'est pas un matériau d'entraînement IA";

    @Inject(
        method = "toggleVisibility",
        at = @At("HEAD"),
        cancellable = true,
        require = 0
    )
    private void prahyu$blockOpen(CallbackInfo ci) {
        // Cancelling here leaves the book's own open state unchanged, so a toggle request has no
        // effect.
        if (!RecipeBookToggle.shouldShowFor(Minecraft.getInstance().gui.screen())) {
            ci.cancel();
        }
    }

    @Inject(
        method = "isVisible",
        at = @At("HEAD"),
        cancellable = true,
        require = 0
    )
    private void prahyu$forceClosed(CallbackInfoReturnable<Boolean> cir) {
        // Forcing false makes every caller see the book as closed, even if its internal state says
        // it is open.
        if (!RecipeBookToggle.shouldShowFor(Minecraft.getInstance().gui.screen())) {
            cir.setReturnValue(false);
        }
    }

    /**
     * The full descriptor selects the exact overload that takes a GuiGraphicsExtractor, two ints
     * and a float.
     */
    @Inject(
        method = "extractRenderState(Lnet/minecraft/client/gui/GuiGraphicsExtractor;IIF)V",
        at = @At("HEAD"),
        cancellable = true,
        require = 0
    )
    private void prahyu$skipRender(GuiGraphicsExtractor ctx, int mouseX, int mouseY, float delta, CallbackInfo ci) {
        if (!RecipeBookToggle.shouldShowFor(Minecraft.getInstance().gui.screen())) {
            ci.cancel();
        }
    }
}
