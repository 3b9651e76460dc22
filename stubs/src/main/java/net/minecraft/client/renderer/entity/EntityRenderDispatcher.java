// Stand-in for Minecraft's EntityRenderDispatcher: decides which entities are drawn; the stand-in draws nothing.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.world.entity.Entity;

public class EntityRenderDispatcher {
    public boolean shouldRender(Entity entity, Frustum frustum, double camX, double camY, double camZ) {
        // Checks liveness only; Minecraft also culls by frustum and distance.
        return entity.isAlive();
    }
}
