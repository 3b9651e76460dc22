// Stand-in for Minecraft's Frustum: the view volume entities are culled against; the stand-in sees everything.
package net.minecraft.client.renderer.culling;

import net.minecraft.world.phys.AABB;

public class Frustum {
    public boolean isVisible(AABB box) {
        return true;
    }
}
