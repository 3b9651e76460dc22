/*
 * Exposes the container screen's leftPos and topPos.
 */
package net.welbevan.prahyu.mixin;

import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(AbstractContainerScreen.class)
public interface FI_HandledScreenAccessor {

	@Accessor("leftPos")
	int prahyu$getX();

	@Accessor("topPos")
	int prahyu$getY();
}
