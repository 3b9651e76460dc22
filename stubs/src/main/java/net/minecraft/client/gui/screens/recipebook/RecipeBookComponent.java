// Stand-in for Minecraft's RecipeBookComponent: the recipe book panel beside a crafting screen (shown or not).
package net.minecraft.client.gui.screens.recipebook;

public class RecipeBookComponent {
    protected boolean visible;

    public boolean isVisible() {
        return visible;
    }

    protected void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void toggleVisibility() {
        setVisible(!visible);
    }
}
