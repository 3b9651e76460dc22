/*
 * Exposes three private fields of AbstractFurnaceMenu: its container data, recipe book type and
 * level.
 */
package net.welbevan.prahyu.mixin;

import net.minecraft.world.inventory.AbstractFurnaceMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.RecipeBookType;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(AbstractFurnaceMenu.class)
public interface FI_AbstractFurnaceScreenHandlerAccessor {

	/**
	 * The string names the real field; the method name can differ.
	 */
	@Accessor("data")
	ContainerData prahyu$getPropertyDelegate();

	@Accessor("recipeBookType")
	RecipeBookType prahyu$getRecipeBookType();

	@Accessor("level")
	Level prahyu$getWorld();
}
