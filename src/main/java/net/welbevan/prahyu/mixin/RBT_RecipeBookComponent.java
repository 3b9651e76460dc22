package net.welbevan.prahyu.mixin;

import net.minecraft.client.gui.screens.recipebook.RecipeBookComponent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

/**
 * Donne accès à setVisible du livre de recettes.
 */
@Mixin(RecipeBookComponent.class)
public interface RBT_RecipeBookComponent {

    /**
     * Goes through the component's own setVisible, so whatever that method does on a change still
     * runs.
     */
    @Invoker("setVisible")
    void prahyu$setVisible(boolean visible);
}
