// Stand-in for Minecraft's RecipeBookComponent: the recipe book panel beside a crafting screen (shown or not).
package net.minecraft.client.gui.screens.recipebook;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.WidgetSprites;
import net.minecraft.resources.Identifier;

public class RecipeBookComponent {
    /** The sprites of the recipe book button on the screens that have one. */
    public static final WidgetSprites RECIPE_BUTTON_SPRITES = new WidgetSprites(
            Identifier.withDefaultNamespace("recipe_book/button"), Identifier.withDefaultNamespace("recipe_book/button_highlighted"));
    protected boolean visible;

    public boolean isVisible() {
        return visible;
    }

    protected void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void toggleVisibility() {
        // This only flips the flag. The game's version also stores the book's open state.
        setVisible(!visible);
    }

    /** Draws the open book: nothing here. */
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
    }
}
