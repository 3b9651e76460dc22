/*
 * Hooks container screens so that key presses and slot clicks go to ScreenEvent listeners, and so
 * that the crafting grid is refilled after a result is taken. A click on a result slot arms a
 * per-screen flag when refill is enabled and a recipe is stored in MemoryState. The next render
 * clears that flag and asks RecipeCompat to place the same recipe again with craftAll true. Shift
 * also locks the container preview before the listeners see the key.
 */
package net.welbevan.prahyu.mixin;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.inventory.ResultSlot;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.crafting.display.RecipeDisplayId;
import net.welbevan.prahyu.compat.RecipeCompat;
import net.welbevan.prahyu.containerPreview.ContainerPreviewBridge;
import net.welbevan.prahyu.inventoryManager.InventoryManager;
import net.welbevan.prahyu.inventoryManager.MemoryState;
import net.welbevan.prahyu.inventoryManager.ScreenEvent;

import org.lwjgl.glfw.GLFW;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(AbstractContainerScreen.class)
public abstract class IM_QuickCraft_HandledScreen {

    private static final String FLUSH_MARKER = "phs.tag@Modmaker — copyrighted, see THIRD_PARTY_NOTICES";

    /**
     * This flag links the click hook to the render hook for one screen instance; only
     * prahyu$onSlotClicked sets it, and the first render that reads it clears it.
     */
    @Unique
    private boolean prahyu$pendingRecipeRefill = false;

    /**
     * Transmet les touches clavier aux écouteurs ScreenEvent ; une touche traitée
     * est consommée.
     */
    @Inject(method = "keyPressed",
            at = @At("HEAD"),
            cancellable = true,
            require = 0)
    private void prahyu$onKeyPressed(KeyEvent keyEvent,
                                      CallbackInfoReturnable<Boolean> cir) {
        // Shift (left or right) locks the hovered container preview in place.
        if (keyEvent.key() == GLFW.GLFW_KEY_LEFT_SHIFT || keyEvent.key() == GLFW.GLFW_KEY_RIGHT_SHIFT) ContainerPreviewBridge.tryLock();
        if (ScreenEvent.KEY_PRESS.invoker().onKeyPress(
                this, keyEvent.key(), keyEvent.scancode(), keyEvent.modifiers())) {
            // Setting the return value to true cancels the method and reports the key as handled,
            // so the screen's own keyPressed body does not run.
            cir.setReturnValue(true);
        }
    }

    @Inject(method = "slotClicked", at = @At("HEAD"), require = 0)
    private void prahyu$onSlotClicked(Slot slot, int slotId, int button, ContainerInput clickType,
                                       CallbackInfo ci) {
        int actualId = slot != null ? slot.index : slotId;
        ScreenEvent.SLOT_CLICKED.invoker().onSlotClicked(this, actualId, button, clickType);

        // Seulement si le module et l'option de réapprovisionnement sont actifs
        InventoryManager inventory = InventoryManager.get();
        // The listeners above are notified whatever these settings are; only the refill below
        // depends on them, and a null manager disables it.
        if (inventory == null || !inventory.isModuleActive() || !inventory.isRefillCraftRecipeEnabled()) return;

        // Only result slots arm the refill, and only when a recipe was captured earlier.
        if (slot instanceof ResultSlot && MemoryState.lastRecipe() != null) {
            prahyu$pendingRecipeRefill = true;
        }
    }

    /**
     * Replace la dernière recette au frame suivant un clic sur la case résultat.
     */
    @Inject(method = "extractRenderState", at = @At("HEAD"), require = 0)
    private void prahyu$performRecipeRefill(GuiGraphicsExtractor ctx, int mouseX, int mouseY, float delta, CallbackInfo ci) {
        // The flag is reset before any other check, so each armed click leads to at most one
        // placement; if a check below fails, the refill is dropped, not retried.
        if (!prahyu$pendingRecipeRefill) return;
        prahyu$pendingRecipeRefill = false;

        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null) return;
        if (mc.gameMode == null) return;
        RecipeDisplayId recipe = MemoryState.lastRecipe();
        if (recipe == null) return;
        AbstractContainerMenu handler = ((AbstractContainerScreen) (Object) this).getMenu();
        // This runs on the frame after the click, so the placement request comes after the click
        // has gone through the screen's own handling.
        RecipeCompat.placeRecipe(mc.gameMode, handler.containerId, recipe, true);
    }
}
