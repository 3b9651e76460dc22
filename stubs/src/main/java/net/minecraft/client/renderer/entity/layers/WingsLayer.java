// Stand-in for Minecraft's WingsLayer: draws the elytra a living entity wears; the stand-in draws nothing.
package net.minecraft.client.renderer.entity.layers;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.LivingEntity;

public class WingsLayer {
    public void render(PoseStack poseStack, MultiBufferSource buffers, int light, LivingEntity entity,
                       float limbAngle, float limbDistance, float partialTick, float age, float headYaw, float headPitch) {
    }
}
