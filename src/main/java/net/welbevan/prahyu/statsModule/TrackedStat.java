package net.welbevan.prahyu.statsModule;

import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.resources.Identifier;

/**
 * A player-defined stat: "this much of {block,item,entity} I want to track".
 */
public final class TrackedStat {

    /**
     * Constant names are part of id() and composeId(), so renaming one changes the ids it
     * produces.
     */
    public enum Kind {
        BLOCK_BROKEN,    // target = block id (minecraft:stone)
        BLOCK_PLACED,    // target = block id
        ITEM_USED,       // target = item id
        ENTITY_KILLED    // target = entity type id (minecraft:zombie)
    }

    private final Kind kind;
    private final Identifier targetId;

    /** Session-scoped count. */
    private final AtomicInteger session = new AtomicInteger();

    /** Lifetime count; set via setLifetime, bumped on each increment. */
    private final AtomicInteger lifetime = new AtomicInteger();

    public TrackedStat(Kind kind, Identifier targetId) {
        this.kind = kind;
        this.targetId = targetId;
    }

    public Kind kind() { return kind; }
    public Identifier targetId() { return targetId; }
    public int session() { return session.get(); }
    public int lifetime() { return lifetime.get(); }

    /**
     * Overwrites only the lifetime count; the session count is untouched.
     */
    public void setLifetime(int value) { lifetime.set(value); }
    public void resetSession() { session.set(0); }
    /**
     * Every hit counts toward both the session and lifetime totals.
     */
    public void increment() {
        session.incrementAndGet();
        lifetime.incrementAndGet();
    }

    /** Stable id: kind name plus target id. */
    public String id() {
        // Must match composeId exactly, e.g. "BLOCK_BROKEN:minecraft:stone".
        return kind.name() + ":" + targetId.toString();
    }

    /**
     * Builds the same id without an instance, so callers can look a stat up before one exists.
     */
    public static String composeId(Kind kind, Identifier targetId) {
        return kind.name() + ":" + targetId.toString();
    }
}
