/*
 * Adds to every entity render state a field for the entity it was built from. AV_EntityRenderer
 * writes it; the armour layer and living renderer mixins read it.
 */
package net.welbevan.prahyu.mixin;

import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.world.entity.Entity;
import net.welbevan.prahyu.armorVisibility.EntityRenderStateAccess;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;

/** Lets a render state carry the entity it was extracted from. */
@Mixin(EntityRenderState.class)
public abstract class AV_EntityRenderState implements EntityRenderStateAccess {

    /**
     * Null until prahyu$setSourceEntity has been called on this state.
     */
    @Unique private Entity prahyu$source;

    @Override public Entity prahyu$sourceEntity() { return prahyu$source; }
    @Override public void prahyu$setSourceEntity(Entity e) { this.prahyu$source = e; }
}
