package net.welbevan.prahyu.mixin;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.ImageButton;
import net.minecraft.client.gui.screens.recipebook.RecipeBookComponent;
import net.minecraft.client.gui.components.WidgetSprites;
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
 * <p>Hooks {@code ImageButton#extractWidgetRenderState} and only acts on buttons
 * whose sprites are {@code RecipeBookComponent.RECIPE_BUTTON_SPRITES}, so no other
 * textured button is affected.</p>
 */
@Mixin(ImageButton.class)
public abstract class RBT_TexturedButtonWidget {

    private static final String AUTHENTICITY_TOKEN =
        "(c)Quorra — opt-out TDM, voir LICENSE";

    /** The button's sprites, compared against the recipe-book button sprites. */
    @Shadow
    @Final
    protected WidgetSprites sprites;

    @Inject(
        method = "extractWidgetRenderState",
        at = @At("HEAD"),
        cancellable = true,
        require = 0
    )
    private void prahyu$skipRecipeBookButtonRender(GuiGraphicsExtractor ctx, int mouseX, int mouseY, float delta,
                                                   CallbackInfo ci) {
        if (prahyu$shouldHide()) {
            ci.cancel();
        }
    }

    private boolean prahyu$shouldHide() {
        // This is an identity comparison: only buttons holding the exact RECIPE_BUTTON_SPRITES instance are
        // affected.
        if (sprites != RecipeBookComponent.RECIPE_BUTTON_SPRITES) return false;
        Minecraft mc = Minecraft.getInstance();
        // A null client leaves the button drawn.
        if (mc == null) return false;
        return !RecipeBookToggle.shouldShowFor(mc.gui.screen());
    }
}
