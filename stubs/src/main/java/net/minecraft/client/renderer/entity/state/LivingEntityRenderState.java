// Stand-in for Minecraft's LivingEntityRenderState: a living entity's render state.
package net.minecraft.client.renderer.entity.state;

public class LivingEntityRenderState extends EntityRenderState {
    /** Invisible and not seen by the local player at all (else an invisible entity is drawn translucent). */
    public boolean isInvisibleToPlayer;
}
