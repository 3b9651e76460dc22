// Stand-in for Minecraft's ImageButton: a button drawn with sprites (the recipe book button is one).
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

public class ImageButton extends Button {
    protected final WidgetSprites sprites;

    public ImageButton(int x, int y, int width, int height, WidgetSprites sprites, OnPress onPress) {
        super(x, y, width, height, Component.empty(), onPress);
        this.sprites = sprites;
    }

    /** Draws the sprite: records nothing but the widget's place here. */
    @Override
    protected void extractWidgetRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // This is always the enabled sprite here; Minecraft picks one by the active and focused
        // state.
        graphics.blitSprite(null, sprites.enabled(), x, y, width, height);
    }
}
