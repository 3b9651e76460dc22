// Stand-in for Minecraft's LightTexture: the light map the level is lit with, built from the brightness option.
package net.minecraft.client.renderer;

import net.minecraft.client.Minecraft;

public class LightTexture {
    /** The brightness the light map was last built with. */
    public float brightness;

    public void updateLightTexture(float partialTick) {
        brightness = Minecraft.getInstance().options.gamma().get().floatValue();
    }
}
