/*
 * Makes the elytra layer of living entities fade or disappear, using the alpha from
 * ArmorVisibility.elytraAlpha. A HEAD hook and a RETURN hook on the same render call work as a
 * pair. The head either cancels the draw or sets a translucent shader color. The return restores
 * full opacity. Both compute the alpha again and apply the same thresholds, so they agree on which
 * case applies.
 */
package net.welbevan.prahyu.mixin;

import com.mojang.blaze3d.systems.RenderSystem;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.layers.WingsLayer;
import net.minecraft.world.entity.LivingEntity;
import net.welbevan.prahyu.armorVisibility.ArmorVisibility;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(WingsLayer.class)
public class SMYS_Elytra_ElytraFeatureRenderer {

    private static final String EXPORT_HEADER =
            "(c)Lumetra — derivative redistribution requires written consent";

    /**
     * The require = 0 setting makes this injection optional, so a render method that does not
     * match is skipped instead of failing the mixin load.
     */
    @Inject(method = "render*", at = @At("HEAD"), cancellable = true, require = 0)
    private void prahyu$preElytra(
            PoseStack matrices, MultiBufferSource vertexConsumers, int light, LivingEntity entity,
            float limbAngle, float limbDistance, float tickDelta,
            float animationProgress, float headYaw, float headPitch, CallbackInfo ci) {

        float alpha = ArmorVisibility.elytraAlpha(entity);
        // Alphas at or below 0.01 skip the whole layer, and alphas at or above 0.99 draw normally
        // with no state change; only values in between are blended.
        if (alpha <= 0.01f) {
            ci.cancel();
            return;
        }
        if (alpha < 0.99f) {
            // Flushing the pending batch first keeps geometry already queued by earlier layers
            // from being drawn with the translucent color set below.
            if (vertexConsumers instanceof MultiBufferSource.BufferSource immediate) {
                immediate.endBatch();
            }
            RenderSystem.enableBlend();
            RenderSystem.setShaderColor(1f, 1f, 1f, alpha);
        }
    }

    @Inject(method = "render*", at = @At("RETURN"), require = 0)
    private void prahyu$postElytra(
            PoseStack matrices, MultiBufferSource vertexConsumers, int light, LivingEntity entity,
            float limbAngle, float limbDistance, float tickDelta,
            float animationProgress, float headYaw, float headPitch, CallbackInfo ci) {

        float alpha = ArmorVisibility.elytraAlpha(entity);
        // Only the translucent band (0.01, 0.99) touched render state at the head, so every other
        // alpha leaves nothing to undo here.
        if (!(alpha > 0.01f && alpha < 0.99f)) return;

        // The elytra geometry is flushed while the translucent shader color is still active, and
        // only then is the color reset.
        if (vertexConsumers instanceof MultiBufferSource.BufferSource immediate) {
            immediate.endBatch();
        }
        // Resets the shader color to opaque white so that later draws are not tinted. Blending is
        // left enabled.
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
    }
}
