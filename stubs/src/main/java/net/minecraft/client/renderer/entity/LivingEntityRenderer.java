// Stand-in for Minecraft's LivingEntityRenderer: draws a living entity, translucent when it is invisible but seen; the stand-in keeps the colour.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.world.entity.LivingEntity;

public class LivingEntityRenderer<T extends LivingEntity, S extends LivingEntityRenderState> extends EntityRenderer<T, S> {
    /** The colour (ARGB) the model was last drawn with. */
    public int lastColor = -1;

    @Override
    public void extractRenderState(T entity, S state, float partialTick) {
        super.extractRenderState(entity, state, partialTick);
        state.isInvisibleToPlayer = entity.isInvisibleTo(Minecraft.getInstance().player);
    }

    public void submit(S state, PoseStack poseStack, SubmitNodeCollector collector) {
        if (state.isInvisibleToPlayer) return;
        // An invisible entity the player sees is drawn at alpha 0x26.
        lastColor = state.isInvisible ? 654311423 : -1;
    }
}
