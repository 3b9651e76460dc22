// Stand-in for Minecraft's FogRenderer: sets the fog for the fluid the camera is in.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.Camera;
import net.minecraft.world.level.material.FogType;

public class FogRenderer {
    public enum FogMode {
        FOG_SKY,
        FOG_TERRAIN
    }

    /** Lava fog closes in within a block; elsewhere the fog sits at the view distance. */
    public static void applyFog(Camera camera, FogMode fogMode, float viewDistance, boolean thickFog, float partialTick) {
        boolean lava = camera.getFluidInCamera() == FogType.LAVA;
        // Only lava changes the fog here; Minecraft also handles water, powder snow and blindness.
        RenderSystem.setShaderFogStart(lava ? 0.25F : viewDistance * 0.75F);
        RenderSystem.setShaderFogEnd(lava ? 1.0F : viewDistance);
    }
}
