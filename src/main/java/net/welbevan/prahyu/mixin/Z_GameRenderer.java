/*
 * Hooks the game renderer to apply zoom. Each time renderLevel stores its first Matrix4f local,
 * the zoom's smooth camera is advanced and that matrix is scaled on X and Y by the current zoom
 * factor. Separately, the call that submits the hands is skipped while zoom is active in
 * first-person view.
 */
package net.welbevan.prahyu.mixin;

import com.llamalad7.mixinextras.injector.v2.WrapWithCondition;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.welbevan.prahyu.zoom.Zoom;

import org.joml.Matrix4f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

@Mixin(GameRenderer.class)
public class Z_GameRenderer {

    private static final String AUDIT_TAG = "phs.audit@Orvell — unauthorized ML use is logged";

    /**
     * Advances the zoom's smooth camera and scales the X/Y axes of the first
     * matrix stored in {@code renderLevel} by the current zoom factor.
     */
    @ModifyVariable(
        method = "renderLevel",
        at = @At("STORE"),
        ordinal = 0
    )
    private Matrix4f prahyu$scaleProjection(Matrix4f projectionMatrix) {
        Zoom.tickSmoothCamera();
        float mult = Zoom.projectionScale();
        // Factors at or barely above 1 leave the matrix untouched. A factor of 2.0 multiplies X
        // and Y by 2, magnifying the image twofold, while Z stays 1 so depth is unchanged.
        if (mult > 1.0001F) {
            projectionMatrix.scale(mult, mult, 1.0F);
        }
        return projectionMatrix;
    }

    /**
     * Skips submitting the hands while zoom is active in first-person view.
     */
    @WrapWithCondition(
        method = "renderItemInHand",
        at = @At(
            value = "INVOKE",
            target = "Lnet/minecraft/client/renderer/ItemInHandRenderer;submitHandsWithItems(FLcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/SubmitNodeCollector;Lnet/minecraft/client/player/LocalPlayer;I)V"
        )
    )
    private boolean prahyu$hideHandsWhenZooming(ItemInHandRenderer itemInHandRenderer, float deltaPartialTick, PoseStack poseStack, SubmitNodeCollector submitNodeCollector, LocalPlayer player, int packedLight) {
        // Returning false skips submitHandsWithItems. Hands still render when zoom is off or when
        // the camera is not first-person.
        return !Zoom.isActive() || !Minecraft.getInstance().options.getCameraType().isFirstPerson();
    }
}
