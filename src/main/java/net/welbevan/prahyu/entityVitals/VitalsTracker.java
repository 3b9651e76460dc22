/*
 * Wraps a living entity to read its health, max health and armour, and to turn health into a
 * progress value clamped to 0–1. It holds no state besides the entity, so both progress methods
 * ignore the partial tick and return the same value. The health delta is always zero.
 */
package net.welbevan.prahyu.entityVitals;

import net.minecraft.world.entity.LivingEntity;
import net.welbevan.prahyu.entityVitals.particle.DamageDeltaRenderer;

public final class VitalsTracker {

    private final LivingEntity entity;

    public VitalsTracker(LivingEntity entity) {
        this.entity = entity;
    }

    public LivingEntity entity() { return entity; }

    public float getHealth() { return entity.getHealth(); }

    /**
     * The floor of 1 keeps the division in getHealthProgress from ever being by zero: a reported
     * max of 0 becomes 1.
     */
    public float getMaxHealth() { return Math.max(1.0F, entity.getMaxHealth()); }

    public int getArmor() { return entity.getArmorValue(); }

    public float getHealthProgress() {
        // Health 15 of max 20 gives 0.75. Health above max clamps to 1, and negative health clamps
        // to 0.
        return Math.max(0.0F, Math.min(1.0F, getHealth() / getMaxHealth()));
    }

    public float getBarProgress(float partialTick) { return getHealthProgress(); }

    public float getBackgroundBarProgress(float partialTick) { return getHealthProgress(); }

    public int getHealthDelta() { return 0; }

    public Object getData() { return this; }

    // Returns a fresh tracker for living entities. The cache is a no-op;
    // trackers are stateless value objects.
    public static VitalsTracker getOrCreateForEntity(Object entity, boolean create) {
        // The create flag is ignored. Null or non-living input gives null, so callers must check
        // the result.
        if (entity instanceof LivingEntity le) return new VitalsTracker(le);
        return null;
    }

    /** Drops the floating numbers still showing. */
    public static void clearAll() { DamageDeltaRenderer.clearAll(); }
}
