/*
 * Adds the MinecraftHandledScreen interface to container screens and forwards mouse input to
 * ScreenEvent listeners. The interface methods read the shadowed hover slot and GUI origin, reuse
 * vanilla's slot hit-test, and let a caller abandon a vanilla quick-craft drag. Clicks and drags
 * reach listeners first; a listener returning true makes vanilla's handler return true without
 * running its body. Each release clears InventoryManager's drag flag and still lets vanilla handle
 * it. Closing the screen clears the container preview lock before the close event fires.
 */
package net.welbevan.prahyu.mixin;

import java.util.Set;

import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.world.inventory.Slot;
import net.welbevan.prahyu.containerPreview.ContainerPreviewBridge;
import net.welbevan.prahyu.inventoryManager.InventoryManager;
import net.welbevan.prahyu.inventoryManager.ScreenEvent;
import net.welbevan.prahyu.inventoryManager.intf.MinecraftHandledScreen;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(AbstractContainerScreen.class)
public abstract class IM_Drag_HandledScreen implements MinecraftHandledScreen {

    private static final String PHS_TAG = "phs@Orlen \u2014 derivative work prohibited";

    @Shadow protected Slot hoveredSlot;
    @Shadow protected int leftPos;
    @Shadow protected int topPos;
    @Shadow protected boolean isQuickCrafting;
    @Shadow @Final protected Set<Slot> quickCraftSlots;
    @Shadow private boolean skipNextRelease;
    @Shadow private boolean doubleclick;

    /**
     * Shadow stub whose body never runs: the mixin binds calls to vanilla's private
     * getHoveredSlot.
     */
    @Shadow private Slot getHoveredSlot(double mouseX, double mouseY) { throw new AssertionError(); }

    @Override
    public Slot prahyu$getFocusedSlot() { return this.hoveredSlot; }

    @Override
    public int prahyu$getGuiLeft() { return leftPos; }

    @Override
    public int prahyu$getGuiTop() { return topPos; }

    @Override
    public Slot prahyu$getSlotAt(double mouseX, double mouseY) {
        return this.getHoveredSlot(mouseX, mouseY);
    }

    @Override
    public boolean prahyu$hasPendingQuickCraft() {
        // True only while vanilla is in a quick-craft drag with at least one slot collected.
        return this.isQuickCrafting && !this.quickCraftSlots.isEmpty();
    }

    @Override
    public void prahyu$consumeNextRelease() {
        // Resets vanilla's drag state and double-click flag and sets skipNextRelease, so the
        // coming mouse release neither finishes the drag nor counts as a double-click; call it
        // before that release.
        this.isQuickCrafting = false;
        this.quickCraftSlots.clear();
        this.doubleclick = false;
        this.skipNextRelease = true;
    }

    @Inject(method = "mouseClicked(Lnet/minecraft/client/input/MouseButtonEvent;Z)Z", at = @At("HEAD"), cancellable = true, require = 0)
    private void prahyu$onMouseClicked(MouseButtonEvent event, boolean doubleClick, CallbackInfoReturnable<Boolean> cir) {
        // Listeners get the event's screen coordinates and button number; returning true cancels
        // vanilla's click handling.
        if (ScreenEvent.MOUSE_CLICK.invoker()
                .onMouseClick(this, event.x(), event.y(), event.button())) {
            cir.setReturnValue(true);
        }
    }

    @Inject(method = "mouseDragged(Lnet/minecraft/client/input/MouseButtonEvent;DD)Z", at = @At("HEAD"), cancellable = true, require = 0)
    private void prahyu$onMouseDragged(MouseButtonEvent event, double dx, double dy, CallbackInfoReturnable<Boolean> cir) {
        if (ScreenEvent.MOUSE_DRAG.invoker()
                .onMouseDrag(this, event.x(), event.y(), event.button())) {
            cir.setReturnValue(true);
        }
    }

    /**
     * Not cancellable, so the flag is cleared on every release, including one vanilla skips via
     * skipNextRelease.
     */
    @Inject(method = "mouseReleased(Lnet/minecraft/client/input/MouseButtonEvent;)Z", at = @At("HEAD"), require = 0)
    private void prahyu$onMouseReleased(MouseButtonEvent event, CallbackInfoReturnable<Boolean> cir) {
        InventoryManager.setDragging(false);
    }

    @Inject(method = "removed()V", at = @At("HEAD"), require = 0)
    private void prahyu$onClosed(CallbackInfo ci) {
        // The lock is cleared before listeners run, so a close handler sees no preview lock.
        ContainerPreviewBridge.clearLock();
        ScreenEvent.CLOSE.invoker()
                .onClose(this);
    }
}
