// Stand-in for the game's EntityRenderer: the label method FH_EntityRenderer hooks; it draws nothing.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;

public abstract class EntityRenderer {
    protected void renderLabelIfPresent(Entity entity, Component text, PoseStack matrices,
                                        MultiBufferSource vertexConsumers, int light, float tickDelta) {
    }
}
