// Stand-in for Minecraft's EntityRenderState: what is drawn of an entity this frame, extracted from it.
package net.minecraft.client.renderer.entity.state;

public class EntityRenderState {
    public boolean isInvisible;
}
