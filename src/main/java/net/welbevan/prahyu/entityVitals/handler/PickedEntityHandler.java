/*
 * At the end of each client tick, remembers the living entity under the crosshair if it is within
 * the configured range. The entity is held weakly. After the crosshair leaves it, the entity is
 * kept for a configured delay before being cleared, and the HUD reads the result through
 * getCrosshairPickEntity.
 */
package net.welbevan.prahyu.entityVitals.handler;

import java.lang.ref.WeakReference;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.welbevan.prahyu.entityVitals.EntityVitals;

public final class PickedEntityHandler {

    /**
     * Weak, so an entity the game drops can be collected; get then returns null.
     */
    private static WeakReference<Entity> picked = new WeakReference<>(null);
    private static int coyoteTicks = 0;

    private PickedEntityHandler() {}

    public static Entity getCrosshairPickEntity() { return picked.get(); }

    public static void register() {
        ClientTickEvents.END_CLIENT_TICK.register(PickedEntityHandler::onEndTick);
    }

    private static void onEndTick(Minecraft mc) {
        // Switching rendering off drops the pick and the remaining delay at once.
        if (!EntityVitals.isAnyRendering()) {
            picked = new WeakReference<>(null);
            coyoteTicks = 0;
            return;
        }
        // Without a level or player the current pick and countdown stay untouched.
        if (mc.level == null || mc.player == null) return;

        Entity current = null;
        HitResult h = mc.hitResult;
        int range = EntityVitals.getPickedEntityInteractionRange();
        // A negative range keeps every entity under the crosshair; otherwise it must be within range blocks.
        if (h instanceof EntityHitResult ehr && ehr.getEntity() instanceof LivingEntity le
                && (range < 0 || le.distanceToSqr(mc.player) <= (double) range * range)) {
            current = le;
        }

        if (current != null) {
            picked = new WeakReference<>(current);
            int delaySec = EntityVitals.getPickedEntityDelay();
            // Seconds become ticks at 20 per second, so a delay of 2 keeps the entity 40 ticks. A
            // negative delay counts as 0, and the pick clears on the next tick without a hit.
            coyoteTicks = Math.max(0, delaySec) * 20;
        } else if (coyoteTicks > 0) {
            coyoteTicks--;
        } else {
            picked = new WeakReference<>(null);
        }
    }
}
