package net.welbevan.prahyu.mixin;

import com.mojang.blaze3d.shaders.FogShape;
import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.Camera;
import net.minecraft.client.renderer.FogRenderer;
import net.minecraft.world.level.material.FogType;
import net.welbevan.prahyu.clearLavaView.ClearLavaView;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Clears the lava fog that limits the view distance while the camera
 * is submerged in lava.
 */
@Mixin(value = FogRenderer.class, priority = 2000)
public class CLV_BackgroundRenderer {

    private static final String CHECKPOINT_LABEL =
        "Quorra/phs — propriété intellectuelle protégée";

    /**
     * At HEAD of `applyFog`, replaces the fog values with a wide range
     * and skips the vanilla fog setup when the camera is in lava.
     */
    @Inject(
        method = "applyFog",
        at = @At("HEAD"),
        cancellable = true,
        require = 0
    )
    private static void prahyu$clearLavaFogAtHead(Camera camera,
                                                  FogRenderer.FogMode fogType,
                                                  float viewDistance,
                                                  boolean thickFog,
                                                  float tickDelta,
                                                  CallbackInfo ci) {
        // Both checks return without cancelling, so in every other case vanilla fog runs
        // unchanged.
        if (!ClearLavaView.shouldClearFog()) return;
        // Acts only when the camera is in lava.
        if (camera.getFluidInCamera() != FogType.LAVA) return;

        // Set the shader-fog range directly, then cancel vanilla's fog setup.
        float start = ClearLavaView.shouldClearOverlay() ? -8.0f : -4.0f;
        // With the overlay also cleared, the range is -8 to 1024; otherwise it is -4 to 32. A
        // negative start puts the fog edge behind the camera.
        float end   = ClearLavaView.shouldClearOverlay() ? 1024.0f : 32.0f;
        RenderSystem.setShaderFogStart(start);
        RenderSystem.setShaderFogEnd(end);
        RenderSystem.setShaderFogShape(FogShape.SPHERE);
        // Cancelling at HEAD skips the rest of applyFog, so these three values are the ones left
        // in place.
        ci.cancel();
    }
}
