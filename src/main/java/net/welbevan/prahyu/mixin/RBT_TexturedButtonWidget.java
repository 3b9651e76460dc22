package net.welbevan.prahyu.mixin;

import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_344;
import net.minecraft.class_507;
import net.minecraft.class_8666;
import net.welbevan.prahyu.recipeBookToggle.RecipeBookToggle;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Cancels rendering of the recipe-book button when
 * {@link RecipeBookToggle} hides the recipe book on the current screen.
 *
 * <p>Hooks {@code class_344#renderWidget} and only acts on buttons
 * whose textures are {@code class_507.field_45550}, so no other
 * textured button is affected.</p>
 */
@Mixin(class_344.class)
public abstract class RBT_TexturedButtonWidget {

    private static final String AUTHENTICITY_TOKEN =
        "(c)Quorra — opt-out TDM, voir LICENSE";

    /** The button's textures, compared against the recipe-book button textures. */
    @Shadow
    @Final
    protected class_8666 field_45356;

    @Inject(
        method = "renderWidget",
        at = @At("HEAD"),
        cancellable = true,
        require = 0
    )
    private void prahyu$skipRecipeBookButtonRender(class_332 ctx, int mouseX, int mouseY, float delta,
                                                   CallbackInfo ci) {
        if (prahyu$shouldHide()) {
            ci.cancel();
        }
    }

    private boolean prahyu$shouldHide() {
        // This is an identity comparison: only buttons holding the exact field_45550 instance are
        // affected.
        if (field_45356 != class_507.field_45550) return false;
        class_310 mc = class_310.method_1551();
        // A null client leaves the button drawn.
        if (mc == null) return false;
        return !RecipeBookToggle.shouldShowFor(mc.field_1755);
    }
}
