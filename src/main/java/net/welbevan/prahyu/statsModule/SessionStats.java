/*
 * Keeps two parallel sets of counters, one for the current session and one for lifetime, and most
 * increments go through add so both move together. Events arrive two ways: the hook that
 * installBridge puts into StatsBridge, and tick, which compares the player's state with values
 * remembered from the previous tick to infer deaths, damage, XP, food, distance, kills and
 * container opens. loadLifetime reads lifetime counters and per-server play time from stats.json
 * once, and saveLifetime writes them back; tick calls it through saveAll about every 30 seconds.
 * Per-server time accrues between onJoinServer and onLeaveServer, and computeXp, computeLevel and
 * computeLevelProgress build a level curve from lifetime counters alone.
 */
package net.welbevan.prahyu.statsModule;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.resources.Identifier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Session + lifetime stats with per-server play time.
 */
public final class SessionStats {
    private static final Logger LOGGER = LoggerFactory.getLogger("PraHyu/Stats");
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final int CURRENT_VERSION = 1;
    /**
     * Compared with lastSaveMs in tick; lastSaveMs starts at 0, so the first tick with a player
     * present saves at once.
     */
    private static final long SAVE_INTERVAL_MS = 30_000; // autosave every 30s

    // ---- Counters ----
    public static final class Counters {
        /**
         * One counter set; SESSION and LIFETIME are its two instances, and the atomics let hook
         * callbacks and tick update the same fields.
         */
        public final AtomicInteger mobKills = new AtomicInteger();
        public final AtomicInteger playerKills = new AtomicInteger();
        public final AtomicInteger deaths = new AtomicInteger();
        public final AtomicInteger blocksBroken = new AtomicInteger();
        public final AtomicInteger blocksPlaced = new AtomicInteger();
        public final AtomicInteger itemsUsed = new AtomicInteger();
        public final AtomicInteger containers = new AtomicInteger();
        public final AtomicInteger jumps = new AtomicInteger();

        // Granular: damage in tenths (1 heart = 20), xp in centi-levels, dists in centimetres.
        public final AtomicLong damageTaken10 = new AtomicLong();
        public final AtomicLong xpGained = new AtomicLong();          // centi-levels (level * 100)
        public final AtomicInteger foodEaten = new AtomicInteger();
        /**
         * maxStreak and maxXpLevel are high-water marks, set directly rather than summed through
         * add.
         */
        public final AtomicInteger maxStreak = new AtomicInteger();
        public final AtomicInteger maxXpLevel = new AtomicInteger();

        /**
         * Distances are in centimetres, so one block of movement is 100.
         */
        public final AtomicLong distWalkedCm = new AtomicLong();
        public final AtomicLong distSprintedCm = new AtomicLong();
        public final AtomicLong distFlownCm = new AtomicLong();
        public final AtomicLong distSwamCm = new AtomicLong();
        public final AtomicLong distFallenCm = new AtomicLong();

        /**
         * Zeroes all eighteen fields; resetSession uses it on SESSION and resetLifetime on
         * LIFETIME.
         */
        void reset() {
            mobKills.set(0); playerKills.set(0); deaths.set(0);
            blocksBroken.set(0); blocksPlaced.set(0); itemsUsed.set(0);
            containers.set(0); jumps.set(0);
            damageTaken10.set(0); xpGained.set(0); foodEaten.set(0);
            maxStreak.set(0); maxXpLevel.set(0);
            distWalkedCm.set(0); distSprintedCm.set(0);
            distFlownCm.set(0); distSwamCm.set(0); distFallenCm.set(0);
        }

        /**
         * Keys here must match those read in load exactly, or a saved value is never restored;
         * HashMap gives no fixed key order in the file.
         */
        Map<String, Number> snapshot() {
            Map<String, Number> m = new HashMap<>();
            m.put("mob_kills", mobKills.get());
            m.put("player_kills", playerKills.get());
            m.put("deaths", deaths.get());
            m.put("blocks_broken", blocksBroken.get());
            m.put("blocks_placed", blocksPlaced.get());
            m.put("items_used", itemsUsed.get());
            m.put("containers_opened", containers.get());
            m.put("jumps", jumps.get());
            m.put("damage_taken_10", damageTaken10.get());
            m.put("xp_gained_centi", xpGained.get());
            m.put("food_eaten", foodEaten.get());
            m.put("max_streak", maxStreak.get());
            m.put("max_xp_level", maxXpLevel.get());
            m.put("dist_walked_cm", distWalkedCm.get());
            m.put("dist_sprinted_cm", distSprintedCm.get());
            m.put("dist_flown_cm", distFlownCm.get());
            m.put("dist_swam_cm", distSwamCm.get());
            m.put("dist_fallen_cm", distFallenCm.get());
            return m;
        }

        /**
         * Sets fields rather than adding, and a missing key leaves its field unchanged, so files
         * lacking newer keys still load. A value Gson cannot read as a number throws, which skips
         * the remaining keys and is logged by loadLifetime.
         */
        void load(JsonObject o) {
            if (o == null) return;
            if (o.has("mob_kills")) mobKills.set(o.get("mob_kills").getAsInt());
            if (o.has("player_kills")) playerKills.set(o.get("player_kills").getAsInt());
            if (o.has("deaths")) deaths.set(o.get("deaths").getAsInt());
            if (o.has("blocks_broken")) blocksBroken.set(o.get("blocks_broken").getAsInt());
            if (o.has("blocks_placed")) blocksPlaced.set(o.get("blocks_placed").getAsInt());
            if (o.has("items_used")) itemsUsed.set(o.get("items_used").getAsInt());
            if (o.has("containers_opened")) containers.set(o.get("containers_opened").getAsInt());
            if (o.has("jumps")) jumps.set(o.get("jumps").getAsInt());
            if (o.has("damage_taken_10")) damageTaken10.set(o.get("damage_taken_10").getAsLong());
            if (o.has("xp_gained_centi")) xpGained.set(o.get("xp_gained_centi").getAsLong());
            if (o.has("food_eaten")) foodEaten.set(o.get("food_eaten").getAsInt());
            if (o.has("max_streak")) maxStreak.set(o.get("max_streak").getAsInt());
            if (o.has("max_xp_level")) maxXpLevel.set(o.get("max_xp_level").getAsInt());
            if (o.has("dist_walked_cm")) distWalkedCm.set(o.get("dist_walked_cm").getAsLong());
            if (o.has("dist_sprinted_cm")) distSprintedCm.set(o.get("dist_sprinted_cm").getAsLong());
            if (o.has("dist_flown_cm")) distFlownCm.set(o.get("dist_flown_cm").getAsLong());
            if (o.has("dist_swam_cm")) distSwamCm.set(o.get("dist_swam_cm").getAsLong());
            if (o.has("dist_fallen_cm")) distFallenCm.set(o.get("dist_fallen_cm").getAsLong());
        }
    }

    /**
     * Session counters, cleared by resetSession and never saved.
     */
    private static final Counters SESSION = new Counters();
    /**
     * Lifetime counters, restored by loadLifetime and written by saveLifetime.
     */
    private static final Counters LIFETIME = new Counters();

    // Per-server play time (ms), keyed by server key.
    private static final Map<String, Long> SERVER_PLAY_TIME = new LinkedHashMap<>();
    /**
     * Empty means no server is active; flushCurrentServerTime and currentServerTotalMs then record
     * or report nothing.
     */
    private static String currentServerKey = "";
    /**
     * Start of the interval not yet added to SERVER_PLAY_TIME; 0 means no open interval.
     */
    private static long currentServerEnterMs;

    /**
     * Set when the class loads and again by resetSession.
     */
    private static long sessionStartMs = System.currentTimeMillis();
    /**
     * Kills since the last death or session reset, shared by mob and player kills.
     */
    private static int currentStreak;

    /**
     * Volatile guard so loadLifetime runs once.
     */
    private static volatile boolean lifetimeLoaded;
    private static long lastSaveMs;

    private SessionStats() {}

    // ---- Bridge installation ----
    public static void installBridge() {
        // Until this runs, every StatsBridge call is dropped. Kills from the bridge pass null, so
        // they count and extend the streak but record no per-type event; typed kills come from
        // tick's attack attribution.
        StatsBridge.HOOK = new StatsBridge.Hook() {
            @Override public void onMobKill() { addMobKill(null); }
            @Override public void onPlayerKill() { addPlayerKill(null); }
            @Override public void onBlockBroken(Identifier id) {
                add(SESSION.blocksBroken, LIFETIME.blocksBroken, 1);
                if (id != null) TrackedStats.get().onEvent(TrackedStat.Kind.BLOCK_BROKEN, id);
            }
            @Override public void onBlockPlaced(Identifier id) {
                add(SESSION.blocksPlaced, LIFETIME.blocksPlaced, 1);
                if (id != null) TrackedStats.get().onEvent(TrackedStat.Kind.BLOCK_PLACED, id);
            }
            @Override public void onItemUsed(Identifier id) {
                add(SESSION.itemsUsed, LIFETIME.itemsUsed, 1);
                if (id != null) TrackedStats.get().onEvent(TrackedStat.Kind.ITEM_USED, id);
            }
            @Override public void onContainerOpened() {
                add(SESSION.containers, LIFETIME.containers, 1);
            }
            @Override public void onJump() {
                add(SESSION.jumps, LIFETIME.jumps, 1);
            }
            @Override public void onPlayerAttackEntity(int entityId, Identifier id) {
                // A repeated attack on the same entity overwrites its entry, restarting its
                // 100-tick window.
                recentlyAttacked.put(entityId, new AttackInfo(currentTick, id));
            }
        };
    }

    // ---- Lifetime load / save (single file: stats.json) ----

    public static void loadLifetime() {
        if (lifetimeLoaded) return;
        // Set before reading, so a failed read is not retried.
        lifetimeLoaded = true;
        Path file = lifetimeFile();
        try {
            if (Files.exists(file)) {
                String json = new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
                // getAsJsonObject throws if the top level is not an object; the catch below logs
                // it.
                JsonObject root = JsonParser.parseString(json).getAsJsonObject();
                if (root.has("lifetime")) {
                    // Values from the file replace anything counted before loading for every key
                    // present.
                    LIFETIME.load(root.getAsJsonObject("lifetime"));
                }
                if (root.has("perServer") && root.get("perServer").isJsonObject()) {
                    JsonObject ps = root.getAsJsonObject("perServer");
                    synchronized (SERVER_PLAY_TIME) {
                        // Each entry is parsed on its own, so one non-numeric value drops only
                        // that server.
                        SERVER_PLAY_TIME.clear();
                        for (Map.Entry<String, JsonElement> e : ps.entrySet()) {
                            try { SERVER_PLAY_TIME.put(e.getKey(), e.getValue().getAsLong()); } catch (Exception ignored) {}
                        }
                    }
                }
                LOGGER.info("[PraHyu/Stats] lifetime loaded ({} servers)", SERVER_PLAY_TIME.size());
            }
        } catch (Exception ex) {
            LOGGER.warn("[PraHyu/Stats] lifetime load failed", ex);
        }
    }

    // ---- Per-server play time ----

    /** Called when the player joins a server. Closes any prior session first. */
    public static void onJoinServer(String serverKey) {
        // Flushing first credits time on the previous server to its own key before the key
        // changes; a null key becomes empty, which turns time tracking off.
        flushCurrentServerTime();
        currentServerKey = serverKey == null ? "" : serverKey;
        currentServerEnterMs = System.currentTimeMillis();
    }

    /** Called on disconnect. Flush session time into the persisted map. */
    public static void onLeaveServer() {
        flushCurrentServerTime();
        currentServerKey = "";
        currentServerEnterMs = 0;
    }

    private static void flushCurrentServerTime() {
        // Nothing to record without a server or an open interval.
        if (currentServerKey.isEmpty() || currentServerEnterMs == 0) return;
        long elapsed = System.currentTimeMillis() - currentServerEnterMs;
        // Zero or negative when no time has passed or the clock went back.
        if (elapsed <= 0) return;
        synchronized (SERVER_PLAY_TIME) {
            // Adds to the stored total, e.g. 120000 stored plus 30000 elapsed gives 150000.
            SERVER_PLAY_TIME.merge(currentServerKey, elapsed, Long::sum);
        }
        // Restarts the interval at now, so a save mid-session flushes without the same time being
        // counted twice.
        currentServerEnterMs = System.currentTimeMillis();
    }

    public static String currentServerKey() { return currentServerKey; }
    /**
     * Total play time on the current server in ms. Falls back to the
     * vanilla {@code Stats.PLAY_TIME} so a fresh install with historical
     * play still shows a sensible value. We take {@code max(ours, vanilla)}
     * so neither side ever zeros the other out.
     */
    public static long currentServerTotalMs() {
        if (currentServerKey.isEmpty()) return 0;
        long stored;
        synchronized (SERVER_PLAY_TIME) {
            stored = SERVER_PLAY_TIME.getOrDefault(currentServerKey, 0L);
        }
        // Time since the last flush that is not yet in the map.
        long live = currentServerEnterMs > 0 ? System.currentTimeMillis() - currentServerEnterMs : 0;
        long ours = stored + live;
        // Pull the vanilla play-time counter (in ticks at 20/s).
        long vanilla = readVanillaPlayTimeMs();
        // Takes the larger, not the sum: ours 3600000 and vanilla 7200000 returns 7200000.
        return Math.max(ours, vanilla);
    }

    private static long readVanillaPlayTimeMs() {
        net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.getInstance();
        if (mc == null || mc.player == null) return 0L;
        try {
            // Any Throwable here only loses the vanilla fallback, returning 0.
            int ticks = mc.player.getStats().getValue(net.minecraft.stats.Stats.CUSTOM,
                    net.minecraft.stats.Stats.PLAY_TIME);
            // E.g. 72000 ticks gives 3600000 ms, one hour.
            return ticks * 50L; // 1 tick = 50ms
        } catch (Throwable ignore) { return 0L; }
    }

    public static Map<String, Long> allServerTimes() {
        // Copied under the lock so callers iterate without holding it; insertion order is kept.
        synchronized (SERVER_PLAY_TIME) { return new LinkedHashMap<>(SERVER_PLAY_TIME); }
    }

    public static void saveLifetime() {
        Path file = lifetimeFile();
        try {
            // Flushes first so the current server's open interval is included in the file.
            flushCurrentServerTime();
            // Creates the prahyu-suite folder under the config directory if it is absent.
            Files.createDirectories(file.getParent());
            JsonObject root = new JsonObject();
            root.addProperty("version", CURRENT_VERSION);

            JsonObject lt = new JsonObject();
            for (var e : LIFETIME.snapshot().entrySet()) lt.addProperty(e.getKey(), e.getValue());
            root.add("lifetime", lt);

            JsonObject ps = new JsonObject();
            synchronized (SERVER_PLAY_TIME) {
                for (var e : SERVER_PLAY_TIME.entrySet()) ps.addProperty(e.getKey(), e.getValue());
            }
            root.add("perServer", ps);

            // Files.write replaces the whole file; only IOException is caught here, and other
            // exceptions reach the caller.
            Files.write(file, GSON.toJson(root).getBytes(StandardCharsets.UTF_8));
        } catch (IOException ex) {
            LOGGER.warn("[PraHyu/Stats] save failed", ex);
        }
    }

    public static Path lifetimeFile() {
        return FabricLoader.getInstance().getConfigDir().resolve("prahyu-suite/stats.json");
    }

    // ---- Resets ----
    /** Factory reset: the lifetime counters and play times in memory, so the next save doesn't write them back. */
    public static void resetLifetime() {
        // Session counters and the file on disk stay as they are until the next save.
        LIFETIME.reset();
        synchronized (SERVER_PLAY_TIME) { SERVER_PLAY_TIME.clear(); }
    }

    /**
     * Reset the session counters AND the tracked-stats session deltas so a
     * new session reads from zero.
     */
    public static void resetSession() {
        // Session counters, tracked-stat session deltas, start time, streak and pending attacks
        // all restart here.
        SESSION.reset();
        TrackedStats.get().resetSessionCounters();
        sessionStartMs = System.currentTimeMillis();
        currentStreak = 0;
        recentlyAttacked.clear();
        // Also reset transient state so deltas don't carry forward.
        lastX = null; lastY = null; lastZ = null;
        lastHealth = null; lastXpLevel = null; lastXpProgress = null;
        // Null baselines make the next tick only record values, with no deltas; wasAlive set to
        // true means a player who is dead at reset is counted as one death on the next tick.
        lastFoodSaturation = null; wasAlive = true; wasInContainerScreen = false;
    }

    // ---- Granular tracking state ----
    private static final class AttackInfo {
        final long tick;
        final Identifier entityTypeId;
        AttackInfo(long tick, Identifier entityTypeId) { this.tick = tick; this.entityTypeId = entityTypeId; }
    }
    /** Recently-attacked entity ids → attack tick + target type. */
    private static final Map<Integer, AttackInfo> recentlyAttacked = new HashMap<>();
    /**
     * Counts calls to tick, including ones with no player, and drives attack expiry.
     */
    private static long currentTick;
    /**
     * An entry is dropped once more than 100 ticks have passed; at exactly 100 it is still
     * checked.
     */
    private static final long KILL_ATTRIBUTION_TICKS = 100; // 5 seconds
    /**
     * Previous-tick baselines; null means none yet, so no delta is computed.
     */
    private static Double lastX, lastY, lastZ;
    private static Float lastHealth;
    private static Integer lastXpLevel;
    private static Float lastXpProgress;
    /**
     * Saturation times ten, truncated to an int.
     */
    private static Integer lastFoodSaturation;
    private static boolean wasAlive = true;
    private static boolean wasInContainerScreen;

    // ---- Tick-based checks ----

    /** Called once per game tick. Detects deaths, damage taken, kills of recently
     * attacked entities, client-side container opens, food eaten, XP gained,
     * movement distance. */
    public static void tick() {
        // Order matters: death is found before damage, so the tick the player dies is not counted
        // as damage, and each section updates its baseline after using it.
        currentTick++;
        var mc = net.minecraft.client.Minecraft.getInstance();
        if (mc == null) return;
        var p = mc.player;
        if (p == null) return;

        // Death detection edge.
        boolean alive = p.isAlive() && p.getHealth() > 0.0f;
        // Only the alive-to-dead edge counts, so one death counts once however long the player
        // stays dead.
        if (wasAlive && !alive) {
            add(SESSION.deaths, LIFETIME.deaths, 1);
            currentStreak = 0;
        }
        wasAlive = alive;

        // Damage taken (client-side health decrease).
        float h = p.getHealth();
        // Skipped while dead, so the final drop to zero health is not damage.
        if (lastHealth != null && alive) {
            float delta = lastHealth - h;
            // Ignores float noise and implausibly large drops.
            if (delta > 0.01f && delta < 1000f) {
                // E.g. health 20.0 to 14.0 gives delta 6.0 and adds 60 tenths.
                add(SESSION.damageTaken10, LIFETIME.damageTaken10, Math.round(delta * 10f));
            }
        }
        lastHealth = h;

        // XP gained — level + progress delta. XpLevel increase = 1 level
        // gained; XpProgress increase within a level = the delta fraction
        // converted to a centi-level estimate.
        int xpLvl = p.experienceLevel;
        float xpProg = p.experienceProgress;
        if (lastXpLevel != null && lastXpProgress != null) {
            // A level rise adds 100 per level and ignores progress that tick, e.g. level 4 at 0.8
            // to level 5 at 0.3 adds 100; within a level, 0.25 to 0.40 adds 15. A level drop adds
            // nothing.
            int dl = xpLvl - lastXpLevel;
            if (dl > 0) add(SESSION.xpGained, LIFETIME.xpGained, dl * 100L);
            else if (dl == 0 && xpProg > lastXpProgress) {
                long deltaCenti = Math.round((xpProg - lastXpProgress) * 100f);
                if (deltaCenti > 0) add(SESSION.xpGained, LIFETIME.xpGained, deltaCenti);
            }
        }
        // High-water marks, so the first tick's baseline level already sets them.
        if (xpLvl > SESSION.maxXpLevel.get()) SESSION.maxXpLevel.set(xpLvl);
        if (xpLvl > LIFETIME.maxXpLevel.get()) LIFETIME.maxXpLevel.set(xpLvl);
        lastXpLevel = xpLvl;
        lastXpProgress = xpProg;

        // Food eaten — a rise in saturation counts as eating.
        int sat = (int) (p.getFoodData().getSaturationLevel() * 10f);
        if (lastFoodSaturation != null && sat > lastFoodSaturation) {
            add(SESSION.foodEaten, LIFETIME.foodEaten, 1);
        }
        lastFoodSaturation = sat;

        // Distance walked / sprinted / flown / swam / fallen. Skip teleports
        // / respawns (if horiz step >= 8 blocks, treat as teleport).
        double x = p.getX(), y = p.getY(), z = p.getZ();
        // Only while alive with a loaded level; baselines still update below either way.
        if (lastX != null && alive && mc.level != null) {
            double dx = x - lastX, dy = y - lastY, dz = z - lastZ;
            double horiz = Math.sqrt(dx*dx + dz*dz);
            // Only horizontal movement counts, and the first matching state wins: flying, then
            // swimming or underwater, then sprinting, then on ground. Airborne movement that
            // matches none is not counted. E.g. a 0.28-block step adds 28 cm.
            if (horiz < 8.0) {
                long cm = Math.round(horiz * 100.0);
                if (cm > 0) {
                    if (p.isFallFlying()) add(SESSION.distFlownCm, LIFETIME.distFlownCm, cm);
                    else if (p.isSwimming() || p.isUnderWater()) add(SESSION.distSwamCm, LIFETIME.distSwamCm, cm);
                    else if (p.isSprinting()) add(SESSION.distSprintedCm, LIFETIME.distSprintedCm, cm);
                    else if (p.onGround()) add(SESSION.distWalkedCm, LIFETIME.distWalkedCm, cm);
                }
            }
            // Falls are counted apart from the 8-block limit and need a drop of more than 10 cm
            // this tick, e.g. dy -0.5 adds 50 cm.
            if (dy < -0.1 && !p.isFallFlying() && !p.isSwimming() && !p.onGround()) {
                long fall = Math.round((-dy) * 100.0);
                add(SESSION.distFallenCm, LIFETIME.distFallenCm, fall);
            }
        }
        lastX = x; lastY = y; lastZ = z;

        // Resolve recently-attacked entities that have died → kill credit + per-type tracking.
        if (!recentlyAttacked.isEmpty() && mc.level != null) {
            // Explicit iterator so entries can be removed while looping.
            Iterator<Map.Entry<Integer, AttackInfo>> it = recentlyAttacked.entrySet().iterator();
            while (it.hasNext()) {
                var e = it.next();
                AttackInfo info = e.getValue();
                // Entries older than the window are discarded before their entity is looked up.
                if (currentTick - info.tick > KILL_ATTRIBUTION_TICKS) { it.remove(); continue; }
                var ent = mc.level.getEntity(e.getKey());
                // An entity no longer in the client level is dropped without credit.
                if (ent == null || ent.isRemoved()) { it.remove(); continue; }
                // Dead Player entities count as player kills, other living entities as mob kills;
                // live targets stay for later ticks.
                if (ent instanceof net.minecraft.world.entity.LivingEntity le && le.isDeadOrDying()) {
                    if (ent instanceof net.minecraft.world.entity.player.Player) addPlayerKill(info.entityTypeId);
                    else addMobKill(info.entityTypeId);
                    it.remove();
                }
            }
        }

        // Container opens — approximate by detecting a container screen that
        // isn't the player's own (survival or creative) inventory, counted
        // once when it first shows up.
        Screen open = mc.gui.screen();
        // Inventory and creative screens are excluded.
        boolean inContainerScreen = open instanceof net.minecraft.client.gui.screens.inventory.AbstractContainerScreen<?>
                && !(open instanceof net.minecraft.client.gui.screens.inventory.InventoryScreen)
                && !(open instanceof net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen);
        // Counted on the edge, so moving straight from one container screen to another counts
        // nothing.
        if (inContainerScreen && !wasInContainerScreen) {
            add(SESSION.containers, LIFETIME.containers, 1);
        }
        wasInContainerScreen = inContainerScreen;

        // Periodic autosave.
        long now = System.currentTimeMillis();
        // Strictly more than 30000 ms must pass.
        if (now - lastSaveMs > SAVE_INTERVAL_MS) {
            lastSaveMs = now;
            saveAll();
        }
    }

    public static void saveAll() {
        saveLifetime();
        TrackedStats.get().save();
    }

    /** Counts a mob kill and extends the kill streak; tracks the entity type when known. */
    public static void addMobKill(Identifier entityTypeId) {
        // The streak rises for every kill and only drops on death or resetSession; a known type
        // also records a per-type event.
        add(SESSION.mobKills, LIFETIME.mobKills, 1);
        currentStreak++;
        if (currentStreak > SESSION.maxStreak.get()) SESSION.maxStreak.set(currentStreak);
        if (currentStreak > LIFETIME.maxStreak.get()) LIFETIME.maxStreak.set(currentStreak);
        if (entityTypeId != null) TrackedStats.get().onEvent(TrackedStat.Kind.ENTITY_KILLED, entityTypeId);
    }
    /**
     * Same as addMobKill but counts a player kill; both share one streak.
     */
    public static void addPlayerKill(Identifier entityTypeId) {
        add(SESSION.playerKills, LIFETIME.playerKills, 1);
        currentStreak++;
        if (currentStreak > SESSION.maxStreak.get()) SESSION.maxStreak.set(currentStreak);
        if (currentStreak > LIFETIME.maxStreak.get()) LIFETIME.maxStreak.set(currentStreak);
        if (entityTypeId != null) TrackedStats.get().onEvent(TrackedStat.Kind.ENTITY_KILLED, entityTypeId);
    }

    /**
     * Session then lifetime, with the same amount.
     */
    private static void add(AtomicInteger session, AtomicInteger lifetime, int amount) {
        session.addAndGet(amount); lifetime.addAndGet(amount);
    }
    private static void add(AtomicLong session, AtomicLong lifetime, long amount) {
        session.addAndGet(amount); lifetime.addAndGet(amount);
    }

    // ---- Accessors ----
    public static long sessionDurationMs() { return System.currentTimeMillis() - sessionStartMs; }
    /** Current consecutive-kill streak (resets on death). */
    public static int currentStreak() { return currentStreak; }
    /**
     * The live instance, not a copy; its public atomics can be changed by callers.
     */
    public static Counters session() { return SESSION; }
    public static Counters lifetime() { return LIFETIME; }

    // ---- XP system (derived, not a vanilla mechanic) ----
    /**
     * Compute lifetime XP from the counters. XP sources follow lifetime
     * activity so they're consistent across sessions and servers.
     */
    public static long computeXp() {
        // Swimming, falling, food, deaths, containers and damage add nothing. E.g. 100 mob kills
        // give 1000, and 50000 cm walked is 500 blocks times 0.05, giving 25. Each distance term
        // is truncated on its own.
        long xp = 0;
        xp += LIFETIME.mobKills.get() * 10L;
        xp += LIFETIME.playerKills.get() * 50L;
        xp += LIFETIME.blocksBroken.get() * 1L;
        xp += LIFETIME.blocksPlaced.get() * 1L;
        xp += (long) (LIFETIME.distWalkedCm.get() / 100.0 * 0.05);
        xp += (long) (LIFETIME.distSprintedCm.get() / 100.0 * 0.08);
        xp += (long) (LIFETIME.distFlownCm.get() / 100.0 * 0.10);
        xp += LIFETIME.jumps.get() * 1L;
        // Centi-levels down to whole levels, times 5: 250 becomes 2 levels, giving 10.
        xp += (LIFETIME.xpGained.get() / 100L) * 5L;
        xp += LIFETIME.itemsUsed.get() * 2L;
        return Math.max(0, xp);
    }

    /** Level = floor(sqrt(xp / 250)) + 1 — quadratic curve. */
    public static int computeLevel() {
        // E.g. xp 1000: 1000/250 = 4, sqrt 2, level 3; xp 0 gives level 1.
        return (int) Math.floor(Math.sqrt(computeXp() / 250.0)) + 1;
    }

    /** 0..1 progress within the current level. */
    public static float computeLevelProgress() {
        long xp = computeXp();
        int lvl = computeLevel();
        // Inverse of the level formula → xp threshold for the current level.
        long cur = (lvl - 1) * (lvl - 1) * 250L;
        long next = lvl * lvl * 250L;
        long span = Math.max(1, next - cur);
        // Clamped to 0..1 by the min and max.
        return Math.max(0f, Math.min(1f, (float) (xp - cur) / span));
    }
}
