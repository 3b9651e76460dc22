// Stand-in for Minecraft's EntityRenderer: extracts an entity's render state and draws it; the stand-in draws nothing.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.world.entity.Entity;

public class EntityRenderer<T extends Entity, S extends EntityRenderState> {
    public void extractRenderState(T entity, S state, float partialTick) {
        state.isInvisible = entity.isInvisible();
    }
}
