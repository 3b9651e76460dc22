// Stand-in for Minecraft's EntityRenderer: extracts an entity's render state and draws it; the stand-in draws nothing.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;

public class EntityRenderer<T extends Entity, S extends EntityRenderState> {
    public void extractRenderState(T entity, S state, float partialTick) {
        // Copies invisibility only; Minecraft also fills the position, name tag and more.
        state.isInvisible = entity.isInvisible();
    }

    protected void renderLabelIfPresent(Entity entity, Component text, PoseStack matrices,
                                        MultiBufferSource vertexConsumers, int light, float tickDelta) {
    }
}
