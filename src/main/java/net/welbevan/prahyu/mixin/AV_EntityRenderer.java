/*
 * Stores the entity on each render state once extraction has finished, so later stages can read it
 * back through EntityRenderStateAccess without the entity being passed along.
 */
package net.welbevan.prahyu.mixin;

import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.world.entity.Entity;
import net.welbevan.prahyu.armorVisibility.EntityRenderStateAccess;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Records on each extracted render state the entity it comes from. */
@Mixin(EntityRenderer.class)
public abstract class AV_EntityRenderer {

    /**
     * TAIL runs after vanilla has filled the state. The cast relies on AV_EntityRenderState adding
     * EntityRenderStateAccess to every EntityRenderState.
     */
    @Inject(method = "extractRenderState", at = @At("TAIL"))
    private void prahyu$keepSourceEntity(Entity entity, EntityRenderState state, float partialTick, CallbackInfo ci) {
        ((EntityRenderStateAccess) state).prahyu$setSourceEntity(entity);
    }
}
