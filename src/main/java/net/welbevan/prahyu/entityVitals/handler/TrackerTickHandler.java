/*
 * At the end of each client tick, compares the health of every living entity within 48 blocks,
 * except the local player, with the value stored on the previous tick. When the change reaches 0.5
 * and the active path has damage values on, it spawns a rounded number. An entity's first sighting
 * only records its health. Entries for entities not seen this tick are removed.
 */
package net.welbevan.prahyu.entityVitals.handler;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.welbevan.prahyu.entityVitals.EntityVitals;
import net.welbevan.prahyu.entityVitals.particle.DamageDeltaRenderer;

/**
 * Tracks per-entity health deltas and spawns damage/heal numbers.
 * Runs only while {@link EntityVitals#isAnyRendering()} is true.
 */
public final class TrackerTickHandler {

    /**
     * Squared so it compares directly with distanceToSqr without a square root.
     */
    private static final double TRACK_RADIUS_SQR = 48.0 * 48.0;
    private static final float DELTA_EPSILON = 0.5F;
    private static final Map<UUID, Float> LAST_HEALTH = new HashMap<>();

    private TrackerTickHandler() {}

    public static void register() {
        ClientTickEvents.END_CLIENT_TICK.register(TrackerTickHandler::onTick);
    }

    private static void onTick(Minecraft mc) {
        if (!EntityVitals.isAnyRendering()) {
            // Clearing while off means re-enabling starts fresh instead of reporting changes from
            // stale values.
            if (!LAST_HEALTH.isEmpty()) LAST_HEALTH.clear();
            return;
        }
        if (mc.level == null || mc.player == null) return;

        Player player = mc.player;
        Set<UUID> seen = new HashSet<>();
        for (Entity e : mc.level.entitiesForRendering()) {
            if (!(e instanceof LivingEntity le)) continue;
            if (le == player || le.isRemoved()) continue;
            if (le.distanceToSqr(player) > TRACK_RADIUS_SQR) continue;

            UUID id = e.getUUID();
            seen.add(id);
            float cur = le.getHealth();
            Float prev = LAST_HEALTH.get(id);
            if (prev != null) {
                float delta = cur - prev;
                if (Math.abs(delta) >= DELTA_EPSILON) {
                    // Math.round rounds halves up: a fall from 20 to 14.5 gives delta −5.5 and
                    // shows −5.
                    int rounded = Math.round(delta);
                    // The setting of the active render path decides: the level one while level rendering is on.
                    if (EntityVitals.isLevelRendering() ? EntityVitals.getLevel().renderDamageValues
                            : EntityVitals.getGui().renderDamageValues) DamageDeltaRenderer.spawn(le, rounded);
                }
            }
            // Stored every tick, even below the threshold, so a change of 0.3 per tick never
            // produces a number.
            LAST_HEALTH.put(id, cur);
        }

        // Removes entities that left the radius or were removed. One that comes back is treated as
        // newly sighted and shows no number that tick.
        Iterator<UUID> it = LAST_HEALTH.keySet().iterator();
        while (it.hasNext()) {
            if (!seen.contains(it.next())) it.remove();
        }
    }
}
