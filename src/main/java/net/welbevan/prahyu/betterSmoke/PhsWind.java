package net.welbevan.prahyu.betterSmoke;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;

/**
 * Shared wind state for smoke particles: a slow drift field ({@code windX/Z}), faster gusts
 * ({@code gustX/Z}) and a {@code weather} multiplier that ramps up in rain and thunder.
 * Advanced once per client tick from deterministic value noise over the tick count.
 */
public final class PhsWind {

    // Seeds for the four noise channels.
    private static final int SEED_LOW_X = 0x9E3779B1;
    private static final int SEED_LOW_Z = 0x85EBCA6B;
    private static final int SEED_HIGH_X = 0xC2B2AE35;
    private static final int SEED_HIGH_Z = 0x27D4EB2F;

    // Noise periods and weather smoothing.
    private static final double PERIOD_LOW = 800.0;     // ticks per low-frequency noise cycle
    private static final double PERIOD_HIGH = 120.0;    // ticks per high-frequency noise cycle
    /**
     * Each tick closes 1/240 of the gap to the target. After 240 ticks about 63% of a weather
     * change has taken effect.
     */
    private static final double WEATHER_ALPHA = 1.0 / 240.0;  // weather transition smoothing

    /**
     * This only counts ticks while the module is active, so the noise pattern pauses and resumes
     * instead of jumping ahead.
     */
    private static long tickCount;

    // Base drift and gust fields.
    private static double baseX, baseZ;       // broad drift direction + magnitude
    private static double gustFieldX, gustFieldZ;  // faster, smaller gusts on top
    private static double weatherMul = 1.0;

    private PhsWind() {}

    public static double windX() { return baseX; }

    public static double windZ() { return baseZ; }

    public static double gustX() { return gustFieldX; }

    public static double gustZ() { return gustFieldZ; }

    public static double weather() { return weatherMul; }

    public static void tick(Minecraft client) {
        if (!BetterSmoke.isActive()) return;
        tickCount++;

        double target = 1.0;
        ClientLevel level = client.level;
        if (level != null) {
            // Thunder is checked first so it wins over rain when both hold.
            if (level.isThundering()) target = BetterSmoke.thunderWindMultiplier();
            else if (level.isRaining()) target = BetterSmoke.rainWindMultiplier();
        }
        // Weather multiplier eases toward its target instead of snapping at weather changes.
        weatherMul += (target - weatherMul) * WEATHER_ALPHA;

        double wStrength = BetterSmoke.windStrength();
        double gStrength = BetterSmoke.gustStrength();
        double tLow = tickCount / PERIOD_LOW;
        double tHigh = tickCount / PERIOD_HIGH;

        baseX = valueNoise(tLow, SEED_LOW_X) * wStrength * weatherMul;
        baseZ = valueNoise(tLow, SEED_LOW_Z) * wStrength * weatherMul;
        // Gusts get an extra boost when the weather multiplier climbs above 1.
        double stormBoost = 1.0 + Math.max(0.0, weatherMul - 1.0) * 0.75;
        // In thunder with multiplier 2.2, weatherMul settles at 2.2 and stormBoost at 1 + 1.2 ×
        // 0.75 = 1.9. Gusts are then scaled by 2.2 × 1.9 = 4.18.
        gustFieldX = valueNoise(tHigh, SEED_HIGH_X) * gStrength * weatherMul * stormBoost;
        gustFieldZ = valueNoise(tHigh, SEED_HIGH_Z) * gStrength * weatherMul * stormBoost;

        // A locked compass bearing replaces the noise fields' direction but keeps their
        // magnitude: unit vector built from the bearing (0° = +Z, 90° = -X).
        float locked = BetterSmoke.windDirection();
        // This is an exact comparison against the automatic sentinel.
        if (locked != -999f) {
            double rad = Math.toRadians(locked);
            double dx = -Math.sin(rad);
            double dz = Math.cos(rad);
            // Both magnitudes must be taken before the components are overwritten below.
            double wMag = Math.hypot(baseX, baseZ);
            double gMag = Math.hypot(gustFieldX, gustFieldZ);
            baseX = dx * wMag;
            baseZ = dz * wMag;
            gustFieldX = dx * gMag;
            gustFieldZ = dz * gMag;
        }
    }

    /** 1-D value noise in [-1, 1): smoothstep interpolation between hashed values at neighbouring integers. */
    private static double valueNoise(double t, int seed) {
        // floor, not a cast, keeps the cell index correct for negative t.
        long i = (long) Math.floor(t);
        double frac = t - i;
        double a = hashUnit(i, seed);
        double b = hashUnit(i + 1, seed);
        // Smoothstep has zero slope at integers, so the noise has no kinks at cell edges. At frac
        // 0.5, s is 0.5.
        double s = frac * frac * (3.0 - 2.0 * frac);
        return a + (b - a) * s;
    }

    /** Murmur3-style 64-bit finalizer folded to a double in [-1, 1). */
    private static double hashUnit(long x, int seed) {
        // The int seed sign-extends when XORed into the long, so negative seeds flip the upper 32
        // bits too.
        long z = (x * 0x9E3779B97F4A7C15L) ^ seed;
        z = (z ^ (z >>> 33)) * 0xFF51AFD7ED558CCDL;
        z = (z ^ (z >>> 33)) * 0xC4CEB9FE1A85EC53L;
        z = z ^ (z >>> 33);
        // The top 53 bits give a uniform value in [0, 1), which is then mapped to [-1, 1).
        return (z >>> 11) * (1.0 / (1L << 53)) * 2.0 - 1.0;
    }
}
