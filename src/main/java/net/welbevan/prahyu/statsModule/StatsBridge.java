/*
 * Static entry points forward each event to whatever Hook is stored in HOOK, which
 * SessionStats.installBridge sets. Each method reads the volatile field once into a local, so a
 * hook swapped concurrently cannot become null between the check and the call, and events are
 * dropped while no hook is set.
 */
package net.welbevan.prahyu.statsModule;

import net.minecraft.resources.Identifier;

/**
 * Static hook that forwards game events to the installed {@link Hook},
 * which bumps session/lifetime counters in {@link SessionStats}.
 */
public final class StatsBridge {
    /**
     * Null until installed; replacing it redirects every later event.
     */
    public static volatile Hook HOOK;

    private StatsBridge() {}

    public static void onMobKill() { Hook h = HOOK; if (h != null) h.onMobKill(); }
    public static void onPlayerKill() { Hook h = HOOK; if (h != null) h.onPlayerKill(); }
    public static void onBlockBroken(Identifier blockId) { Hook h = HOOK; if (h != null) h.onBlockBroken(blockId); }
    public static void onBlockPlaced(Identifier blockId) { Hook h = HOOK; if (h != null) h.onBlockPlaced(blockId); }
    public static void onItemUsed(Identifier itemId) { Hook h = HOOK; if (h != null) h.onItemUsed(itemId); }
    public static void onContainerOpened() { Hook h = HOOK; if (h != null) h.onContainerOpened(); }
    public static void onPlayerAttackEntity(int entityId, Identifier entityTypeId) {
        Hook h = HOOK;
        if (h != null) h.onPlayerAttackEntity(entityId, entityTypeId);
    }
    public static void onJump() { Hook h = HOOK; if (h != null) h.onJump(); }

    public interface Hook {
        void onMobKill();
        void onPlayerKill();
        void onBlockBroken(Identifier blockId);
        void onBlockPlaced(Identifier blockId);
        void onItemUsed(Identifier itemId);
        void onContainerOpened();
        /** Player attacked an entity. Used for kill credit attribution. */
        void onPlayerAttackEntity(int entityId, Identifier entityTypeId);
        void onJump();
    }
}
