/*
 * Applies favourite-slot locks inside container screens. Clicks on locked player-inventory slots
 * are cancelled, with shift-click and throw each allowed through when their module setting is off.
 * After each slot is drawn, a locked slot gets a border in the configured colour and marker style,
 * plus an optional star. Both hooks ignore slots that do not belong to the player's Inventory, and
 * both read the lock by the slot's index within that inventory.
 */
package net.welbevan.prahyu.mixin;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.inventory.Slot;
import net.welbevan.prahyu.favoriteSlots.FavoriteSlots;
import net.welbevan.prahyu.favoriteSlots.FavoriteSlotsBridge;
import net.welbevan.prahyu.favoriteSlots.MarkerStyle;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(AbstractContainerScreen.class)
public abstract class FS_HandledScreen implements FavoriteSlots.HandledScreenSlotAccess {

	/**
	 * Implements FavoriteSlots.HandledScreenSlotAccess, so code holding a container screen can
	 * read the hovered slot through that interface.
	 */
	@Override
	@Accessor("hoveredSlot")
	public abstract Slot prahyu$focusedSlot();

	private static final Identifier STAR_TEX =
		Identifier.fromNamespaceAndPath("prahyu-suite", "textures/gui/star.png");

	@Inject(method = "slotClicked", at = @At("HEAD"), cancellable = true)
	private void prahyu$blockLockedSlotClick(Slot slot, int slotId, int button, ContainerInput action, CallbackInfo ci) {
		if (slot == null || !FavoriteSlotsBridge.isEnabled()) return;
		// Only player-inventory slots can be locked; chest or furnace slots pass through.
		if (!(slot.container instanceof Inventory)) return;
		// getContainerSlot is the index inside the Inventory, which stays the same across screens,
		// unlike slotId, the menu's index.
		int piIndex = slot.getContainerSlot();
		if (!FavoriteSlotsBridge.isLocked(piIndex)) return;

		FavoriteSlots module = FavoriteSlots.get();
		if (module == null) return;

		// Shift-click and throw are each blocked only when their setting is on; every other action
		// on a locked slot is always cancelled.
		if (action == ContainerInput.QUICK_MOVE && !module.shouldBlockShiftClick()) return;
		if (action == ContainerInput.THROW && !module.shouldBlockDrop()) return;

		ci.cancel();
	}

	@Inject(method = "extractSlot", at = @At("TAIL"))
	private void prahyu$drawLockOverlay(GuiGraphicsExtractor ctx, Slot slot, int mouseX, int mouseY, CallbackInfo ci) {
		if (slot == null || !FavoriteSlotsBridge.isEnabled()) return;
		if (!(slot.container instanceof Inventory)) return;
		if (!FavoriteSlotsBridge.isLocked(slot.getContainerSlot())) return;

		int x = slot.x;
		int y = slot.y;
		int argb = FavoriteSlotsBridge.color();
		MarkerStyle style = FavoriteSlotsBridge.markerStyle();

		// All shapes are drawn on the 16×16 item area starting at the slot's x and y; for x = 8,
		// the right edge column is at 23 to 24.
		switch (style) {
			case FULL -> {
				ctx.fill(x, y, x + 16, y + 1, argb);
				ctx.fill(x, y + 15, x + 16, y + 16, argb);
				ctx.fill(x, y, x + 1, y + 16, argb);
				ctx.fill(x + 15, y, x + 16, y + 16, argb);
				// Keeps the colour's RGB but sets alpha to 0x20 for a faint tint inside the
				// border; for example 0xFFFF0000 becomes 0x20FF0000.
				ctx.fill(x + 1, y + 1, x + 15, y + 15, (argb & 0x00FFFFFF) | 0x20000000);
			}
			// Only the top and bottom one-pixel rows are drawn.
			case ACCENT_TOP -> {
				ctx.fill(x, y, x + 16, y + 1, argb);
				ctx.fill(x, y + 15, x + 16, y + 16, argb);
			}
			// Each corner is an L of two 3-pixel strokes, one horizontal and one vertical.
			case CORNERS -> {
				ctx.fill(x, y, x + 3, y + 1, argb);
				ctx.fill(x, y, x + 1, y + 3, argb);
				ctx.fill(x + 13, y, x + 16, y + 1, argb);
				ctx.fill(x + 15, y, x + 16, y + 3, argb);
				ctx.fill(x, y + 15, x + 3, y + 16, argb);
				ctx.fill(x, y + 13, x + 1, y + 16, argb);
				ctx.fill(x + 13, y + 15, x + 16, y + 16, argb);
				ctx.fill(x + 15, y + 13, x + 16, y + 16, argb);
			}
		}

		if (FavoriteSlotsBridge.showStar()) {
			// The whole 128×128 texture is scaled into an 8×8 square at x + 8, the slot's
			// top-right quarter.
			ctx.blit(RenderPipelines.GUI_TEXTURED, STAR_TEX, x + 8, y, 0.0F, 0.0F, 8, 8, 128, 128, 128, 128);
		}
	}
}
