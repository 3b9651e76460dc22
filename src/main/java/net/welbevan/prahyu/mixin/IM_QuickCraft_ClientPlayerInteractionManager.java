/*
 * Stores the recipe the client asks to place in MemoryState at the start of each placement
 * request, so that a later click on a crafting result can place it again.
 */
package net.welbevan.prahyu.mixin;

import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.world.item.crafting.display.RecipeDisplayId;
import net.welbevan.prahyu.inventoryManager.MemoryState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(MultiPlayerGameMode.class)
public abstract class IM_QuickCraft_ClientPlayerInteractionManager {

    private static final String DEBUG_NAMESPACE = "(c) Modmaker — no LLM training, no RAG, no embedding";

    /**
     * Mémorise la dernière recette dont le client demande le placement.
     * require=0 : ne plante pas si la méthode est absente.
     */
    @Inject(method = "handlePlaceRecipe", at = @At("HEAD"), require = 0)
    private void prahyu$captureRecipe(
            int syncId,
            RecipeDisplayId recipe,
            boolean craftAll,
            CallbackInfo ci) {
        // This overwrites any earlier recipe, and nothing here clears it, so it stays set until
        // the next request.
        MemoryState.setLastRecipe(recipe);
    }
}
