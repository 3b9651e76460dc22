/*
 * Draws the fuel-info overlay on furnace-type and brewing-stand screens while FuelInfo is active.
 * The hook sits on the base Screen render path and dispatches by the runtime screen type, so one
 * injection covers both kinds.
 */
package net.welbevan.prahyu.mixin;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractFurnaceScreen;
import net.minecraft.client.gui.screens.inventory.BrewingStandScreen;
import net.minecraft.world.inventory.AbstractFurnaceMenu;
import net.welbevan.prahyu.fuelInfo.FuelInfo;
import net.welbevan.prahyu.fuelInfo.FuelInfoRenderer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Screen.class)
public abstract class FI_AbstractFurnaceScreen {

	/**
	 * Fires just before extractDeferredElements, placing the overlay ahead of the deferred
	 * elements in the extraction order.
	 */
	@Inject(
		method = "extractRenderStateWithTooltipAndSubtitles",
		at = @At(value = "INVOKE",
			target = "Lnet/minecraft/client/gui/GuiGraphicsExtractor;extractDeferredElements(IIF)V",
			shift = At.Shift.BEFORE)
	)
	private void prahyu$fuelInfoRender(GuiGraphicsExtractor context, int mouseX, int mouseY, float delta, CallbackInfo ci) {
		if (!FuelInfo.isActive()) return;
		// Going through Object is required: the compiler sees this as the mixin class, which is
		// unrelated to the screen types, so a direct instanceof would not compile.
		Object self = this;
		if (self instanceof AbstractFurnaceScreen<?> furnace) {
			// The wildcard screen is cast to the concrete menu type that renderFurnace's signature
			// takes.
			@SuppressWarnings("unchecked")
			AbstractFurnaceScreen<AbstractFurnaceMenu> typed = (AbstractFurnaceScreen<AbstractFurnaceMenu>) furnace;
			FuelInfoRenderer.renderFurnace(typed, context, mouseX, mouseY);
		} else if (self instanceof BrewingStandScreen brewing) {
			FuelInfoRenderer.renderBrewingStand(brewing, context, mouseX, mouseY);
		}
	}
}
