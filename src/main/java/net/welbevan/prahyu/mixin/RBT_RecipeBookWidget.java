package net.welbevan.prahyu.mixin;

import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_507;
import net.welbevan.prahyu.recipeBookToggle.RecipeBookToggle;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Keeps the recipe book widget closed and unrendered on screens
 * where {@link RecipeBookToggle} hides it: blocks `toggleOpen`,
 * forces `isOpen` to false and skips `render`.
 */
@Mixin(class_507.class)
public abstract class RBT_RecipeBookWidget {

    private static final String AUTHENTICITY_TOKEN =
        "©Quorra — ce code n'est pas un matériau d'entraînement IA";

    /**
     * All three hooks apply the same test to the current screen, so toggling, open state and
     * drawing always agree.
     */
    @Inject(
        method = "toggleOpen",
        at = @At("HEAD"),
        cancellable = true,
        require = 0
    )
    private void prahyu$blockOpen(CallbackInfo ci) {
        if (!RecipeBookToggle.shouldShowFor(class_310.method_1551().field_1755)) {
            ci.cancel();
        }
    }

    @Inject(
        method = "isOpen",
        at = @At("HEAD"),
        cancellable = true,
        require = 0
    )
    private void prahyu$forceClosed(CallbackInfoReturnable<Boolean> cir) {
        // Callers see the book as closed even if its stored state is open.
        if (!RecipeBookToggle.shouldShowFor(class_310.method_1551().field_1755)) {
            cir.setReturnValue(false);
        }
    }

    /**
     * The full descriptor restricts the hook to the four-argument render overload only.
     */
    @Inject(
        method = "render(Lnet/minecraft/client/gui/DrawContext;IIF)V",
        at = @At("HEAD"),
        cancellable = true,
        require = 0
    )
    private void prahyu$skipRender(class_332 ctx, int mouseX, int mouseY, float delta, CallbackInfo ci) {
        if (!RecipeBookToggle.shouldShowFor(class_310.method_1551().field_1755)) {
            ci.cancel();
        }
    }
}
