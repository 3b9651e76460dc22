package net.welbevan.prahyu.armorVisibility;

import net.minecraft.world.entity.Entity;

/** Extension added to EntityRenderState via mixin so layers can access entity identity. */
public interface EntityRenderStateAccess {
    /**
     * Entity this render state was built from, as last passed to the setter.
     */
    Entity prahyu$sourceEntity();
    void prahyu$setSourceEntity(Entity e);
}
