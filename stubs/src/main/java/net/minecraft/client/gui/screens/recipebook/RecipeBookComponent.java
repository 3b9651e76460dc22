// Stand-in for Minecraft's RecipeBookComponent.
package net.minecraft.client.gui.screens.recipebook;

public class RecipeBookComponent {
}
