/*
 * Reshapes campfire smoke particles on the client. At construction it records the puff's starting
 * size, alpha and red channel, scales its rise speed and looks for a lit campfire below it. On the
 * first active tick, initCluster walks the horizontally adjacent lit campfires, records the
 * cluster size and whether hay lies under any of them, and stretches the lifetime. After that,
 * each tick adds wind, gust and turbulence drift to the velocity before the vanilla tick, then
 * sets size, alpha and tint from the age ratio after it. A captured puff, or any puff while the
 * module is off, keeps its vanilla behaviour.
 */
package net.welbevan.prahyu.mixin;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.client.Minecraft;
import net.minecraft.client.particle.CampfireSmokeParticle;
import net.minecraft.client.particle.Particle;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CampfireBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.welbevan.prahyu.betterSmoke.BetterSmoke;
import net.welbevan.prahyu.betterSmoke.PhsWind;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(CampfireSmokeParticle.class)
public abstract class FUM_CampfireSmokeParticle {

    private static final String AUDIT_TAG = "phs.audit@Orlen";

    /**
     * Caps the flood fill: the loop stops expanding once seen holds 96 positions or more, origin
     * included, though a single expansion can still add up to four more.
     */
    private static final int BFS_LIMIT = 96;
    /**
     * Alpha stays at its base value until this fraction of the lifetime, then falls off as a cube
     * toward zero at the end.
     */
    private static final float ALPHA_SUSTAIN = 0.55F;
    /**
     * Age ratio after which lone puffs start gaining turbulence; the amplitude ramps quadratically
     * from zero at this point.
     */
    private static final float TURB_START = 0.08F;
    /**
     * Clamps the X and Z velocity components separately, so a diagonal puff can still move about
     * 0.035 per tick horizontally.
     */
    private static final double MAX_HORIZONTAL_VEL = 0.025D;

    /**
     * -1 means the cluster has not been computed yet; 0 means a lone fire, no fire found or a
     * captured puff; a positive value counts neighbouring lit fires reached by the flood fill,
     * origin excluded.
     */
    @Unique private int prahyu$clusterN = -1;
    /**
     * Size, alpha and red channel recorded at construction; growth, fade and tint are always
     * computed from these rather than from current values, so repeated ticks do not compound.
     */
    @Unique private float prahyu$baseSize;
    @Unique private float prahyu$baseAlpha;
    @Unique private float prahyu$baseChroma;
    /**
     * True when any fire dequeued by the flood fill, origin included, has a hay block right below
     * it; it widens growth and drift.
     */
    @Unique private boolean prahyu$onHay;
    /**
     * Random phase offsets in [0, 100), chosen once per puff so nearby puffs' turbulence does not
     * move in step.
     */
    @Unique private float prahyu$noiseOffsetA;
    @Unique private float prahyu$noiseOffsetB;
    // feu surmonté d'une ruche ou d'un bloc : la fumée garde son comportement vanilla
    @Unique private boolean prahyu$captured;
    /**
     * Set when the fire found below is a soul campfire; it selects the soul tint over the cluster
     * tint.
     */
    @Unique private boolean prahyu$soul;

    @Inject(method = "<init>*", at = @At("TAIL"), require = 0)
    private void prahyu$onInit(CallbackInfo ci) {
        // The accessor interfaces are mixed into Particle and SingleQuadParticle, so casting
        // through Object reaches their fields.
        FUM_Particle self = (FUM_Particle) (Object) this;
        FUM_SingleQuadParticle quad = (FUM_SingleQuadParticle) (Object) this;
        // Captured even while the module is off, so a particle still alive when it is turned on
        // grows and fades from its real size and alpha.
        this.prahyu$baseAlpha = quad.prahyu$getAlpha();
        this.prahyu$baseSize = quad.prahyu$getQuadSize();
        this.prahyu$baseChroma = quad.prahyu$getR();
        if (!BetterSmoke.isActive()) return;
        // The rise speed scales the vertical velocity the puff is born with.
        self.prahyu$setVelY(self.prahyu$getVelY() * BetterSmoke.riseSpeed());

        Level level = Minecraft.getInstance().level;
        if (level == null) return;
        // If no lit campfire is found within four blocks down and one sideways, the puff stays
        // uncaptured and non-soul here; initCluster repeats the search on the first active tick.
        BlockPos fire = prahyu$findFireBelow(level, self.prahyu$getX(), self.prahyu$getY(), self.prahyu$getZ());
        if (fire == null) return;
        this.prahyu$captured = prahyu$hasHiveAbove(level, fire) || !level.isEmptyBlock(fire.above());
        this.prahyu$soul = level.getBlockState(fire).is(Blocks.SOUL_CAMPFIRE);
    }

    /**
     * Runs before the vanilla tick, so the drifted velocity is the one vanilla moves the particle
     * by this tick.
     */
    @Inject(method = "tick()V", at = @At("HEAD"), require = 0)
    private void prahyu$onTickHead(CallbackInfo ci) {
        if (!BetterSmoke.isActive() || this.prahyu$captured) return;
        FUM_Particle self = (FUM_Particle) (Object) this;
        Particle p = (Particle) (Object) this;

        // initCluster always leaves clusterN at 0 or more, so it runs once per puff.
        if (this.prahyu$clusterN == -1) {
            prahyu$initCluster(self, p);
        }
        float ageR = prahyu$ageRatio(self, p);
        prahyu$applyDrift(self, ageR);
    }

    /**
     * Runs after the vanilla tick, so the size, alpha and colour set here replace any values
     * vanilla wrote during it.
     */
    @Inject(method = "tick()V", at = @At("TAIL"), require = 0)
    private void prahyu$onTickTail(CallbackInfo ci) {
        if (!BetterSmoke.isActive() || this.prahyu$captured) return;
        FUM_Particle self = (FUM_Particle) (Object) this;
        FUM_SingleQuadParticle quad = (FUM_SingleQuadParticle) (Object) this;
        Particle p = (Particle) (Object) this;

        float ageR = prahyu$ageRatio(self, p);
        boolean clustered = this.prahyu$clusterN > 0;

        // Smoothstep of the age ratio: 0 at birth and 1 at the end, with flat slopes at both ends;
        // at ageR 0.25 it gives 0.15625.
        float smooth = ageR * ageR * (3.0F - 2.0F * ageR);
        float peakMul = prahyu$computePeakMul(clustered);
        // End size is capped at 8 times base, or 12 on hay; with a cluster scale of 1 the non-hay
        // cluster cap of 10.5 is thus cut to 8 from n = 4 on.
        float endScale = Math.min(this.prahyu$baseSize * peakMul, this.prahyu$baseSize * (this.prahyu$onHay ? 12.0F : 8.0F));
        float size = this.prahyu$baseSize + (endScale - this.prahyu$baseSize) * smooth;
        quad.prahyu$setQuadSize(size);

        float alphaMul;
        if (ageR < ALPHA_SUSTAIN) {
            alphaMul = 1.0F;
        } else {
            // Example: at ageR 0.775, x is 0.5 and alpha is base times 0.125; at ageR 1 it reaches
            // zero.
            float x = (ageR - ALPHA_SUSTAIN) / (1.0F - ALPHA_SUSTAIN);
            float inv = 1.0F - x;
            alphaMul = inv * inv * inv;
        }
        // If age passes the lifetime, inv goes negative and so does the cube, hence the clamp at
        // zero.
        quad.prahyu$setAlpha(this.prahyu$baseAlpha * Math.max(0.0F, alphaMul));

        // Soul tint takes priority; lone ordinary puffs keep their vanilla colour.
        if (this.prahyu$soul) {
            prahyu$applySoulTint(quad, ageR);
        } else if (clustered) {
            prahyu$applyClusterTint(quad, ageR);
        }
    }

    @Unique
    private static float prahyu$ageRatio(FUM_Particle self, Particle p) {
        // Math.max guards against a zero lifetime. Lengthening the lifetime in initCluster lowers
        // this ratio, which slows growth, fade and drift ramps.
        return (float) self.prahyu$getAge() / Math.max(1, p.getLifetime());
    }

    @Unique
    private void prahyu$initCluster(FUM_Particle self, Particle p) {
        this.prahyu$noiseOffsetA = ThreadLocalRandom.current().nextFloat() * 100.0F;
        this.prahyu$noiseOffsetB = ThreadLocalRandom.current().nextFloat() * 100.0F;

        Level level = Minecraft.getInstance().level;
        int n = 0;
        boolean hay = false;
        if (level != null) {
            BlockPos origin = prahyu$findFireBelow(level, self.prahyu$getX(), self.prahyu$getY(), self.prahyu$getZ());
            // Re-checks capture here, since the construction-time check is skipped when the module
            // was off or no level existed; setting clusterN to 0 stops initCluster from running
            // again.
            if (origin != null && (prahyu$hasHiveAbove(level, origin) || !level.isEmptyBlock(origin.above()))) {
                this.prahyu$captured = true;
                this.prahyu$clusterN = 0;
                return;
            }
            if (origin != null) {
                this.prahyu$soul = level.getBlockState(origin).is(Blocks.SOUL_CAMPFIRE);

                // parcours en largeur des feux de camp allumés voisins
                Set<BlockPos> seen = new HashSet<>();
                Deque<BlockPos> q = new ArrayDeque<>();
                q.add(origin);
                seen.add(origin);
                while (!q.isEmpty() && seen.size() < BFS_LIMIT) {
                    BlockPos c = q.poll();
                    // Hay is checked only under dequeued fires, so fires still queued when the
                    // limit stops the loop are never checked.
                    if (level.getBlockState(c.below()).is(Blocks.HAY_BLOCK)) {
                        hay = true;
                    }
                    for (Direction d : Direction.Plane.HORIZONTAL) {
                        BlockPos nb = c.relative(d);
                        if (seen.contains(nb)) {
                            continue;
                        }
                        // Neighbours must be lit campfires with nothing directly above and no hive
                        // within five blocks, so a captured fire splits the cluster; the origin
                        // itself is not tested this way.
                        if (!prahyu$isEligibleFire(level, nb)) {
                            continue;
                        }
                        seen.add(nb);
                        q.add(nb);
                    }
                }
                // Example: for a row of three lit fires and a puff above the middle one, seen
                // holds 3 and n is 2.
                n = seen.size() - 1;

                double factor = BetterSmoke.lifetimeMultiplier();
                if (n > 0) {
                    // Lifetime grows with the base-2 log of cluster size: n = 1 adds 35%, n = 3
                    // adds 70% and n = 7 adds 105%, on top of the configured multiplier, which
                    // also applies when n is 0.
                    factor *= 1.0D + 0.35D * Math.log(1 + n) / Math.log(2.0D);
                }
                // The int cast truncates, so a lifetime of 20 times 1.35 gives 27.
                p.setLifetime((int) (p.getLifetime() * factor));
            }
        }
        this.prahyu$clusterN = n;
        this.prahyu$onHay = hay;

        if (n > 0) {
            // Random vertical nudge in [-0.010, 0.018) for clustered puffs, so puffs from one
            // cluster rise at staggered speeds.
            double kick = -0.010D + ThreadLocalRandom.current().nextDouble() * 0.028D;
            self.prahyu$setVelY(self.prahyu$getVelY() + kick);
        }
    }

    @Unique
    private void prahyu$applyDrift(FUM_Particle self, float ageR) {
        boolean clustered = this.prahyu$clusterN > 0;
        // The spread scales every sideways push (wind, gusts and turbulence).
        double hayBoost = (this.prahyu$onHay ? 1.3D : 1.0D) * BetterSmoke.smokeSpread();

        // Wind weight grows from 20% at birth to 100% at the end of life, and clustered puffs take
        // a larger coefficient; each tick adds to the velocity, so drift acts as an acceleration.
        double windCoef = (clustered ? 0.00025D : 0.00018D) * (0.2D + ageR * 0.8D) * hayBoost;
        self.prahyu$setVelX(self.prahyu$getVelX() + PhsWind.windX() * windCoef);
        self.prahyu$setVelZ(self.prahyu$getVelZ() + PhsWind.windZ() * windCoef);

        // Gust weight ranges from 30% to 80% of its coefficient over the life.
        double gustCoef = (clustered ? 0.00018D : 0.00013D) * (0.3D + ageR * 0.5D) * hayBoost;
        self.prahyu$setVelX(self.prahyu$getVelX() + PhsWind.gustX() * gustCoef);
        self.prahyu$setVelZ(self.prahyu$getVelZ() + PhsWind.gustZ() * gustCoef);

        if (!clustered && ageR > TURB_START) {
            float phase = (ageR - TURB_START) / (1.0F - TURB_START);
            float amp = phase * phase * 0.0012F * BetterSmoke.turbulenceStrength() * BetterSmoke.smokeSpread();
            float tX = ageR * 12.7F + this.prahyu$noiseOffsetA;
            float tZ = ageR * 11.3F + this.prahyu$noiseOffsetB;
            // Two triangle waves at different rates are summed, the faster at 35% weight, giving a
            // push within plus or minus 1.35 times amp.
            double dx = prahyu$fold(tX * 1.9F) * amp + prahyu$fold(tX * 5.1F) * amp * 0.35D;
            double dz = prahyu$fold(tZ * 2.1F) * amp + prahyu$fold(tZ * 5.7F) * amp * 0.35D;
            self.prahyu$setVelX(self.prahyu$getVelX() + dx);
            self.prahyu$setVelZ(self.prahyu$getVelZ() + dz);
        }

        // Clamping after all three pushes stops the accumulated drift from growing without bound
        // across ticks.
        double vx = self.prahyu$getVelX();
        double vz = self.prahyu$getVelZ();
        if (vx >  MAX_HORIZONTAL_VEL) self.prahyu$setVelX( MAX_HORIZONTAL_VEL);
        if (vx < -MAX_HORIZONTAL_VEL) self.prahyu$setVelX(-MAX_HORIZONTAL_VEL);
        if (vz >  MAX_HORIZONTAL_VEL) self.prahyu$setVelZ( MAX_HORIZONTAL_VEL);
        if (vz < -MAX_HORIZONTAL_VEL) self.prahyu$setVelZ(-MAX_HORIZONTAL_VEL);
    }

    @Unique
    private float prahyu$computePeakMul(boolean clustered) {
        float cfg = BetterSmoke.clusterScaleMultiplier();
        if (!clustered) {
            // Lone puffs aim for 2.2 times base, or 3.5 on hay, times the configured scale, before
            // the end-size cap in onTickTail.
            return this.prahyu$onHay ? (3.5F * cfg) : (2.2F * cfg);
        }
        // Example without hay: n = 2 gives 7.1, and from n = 9 the 10.5 cap applies.
        float linear = (this.prahyu$onHay ? 8.0F : 6.0F) + this.prahyu$clusterN * 0.55F;
        float cap    = this.prahyu$onHay ? 13.0F : 10.5F;
        return Math.min(linear, cap) * cfg;
    }

    @Unique
    private void prahyu$applyClusterTint(FUM_SingleQuadParticle q, float ageR) {
        // Brightness ramps from 0.7 to 1.05 times the base red value, reaching the top at ageR of
        // about 0.77; green and blue are scaled slightly lower for a warm cast.
        float warm = Math.min(1.0F, ageR * 1.3F);
        float c = this.prahyu$baseChroma * (0.7F + 0.35F * warm);
        q.prahyu$setR(c);
        q.prahyu$setG(c * 0.98F);
        q.prahyu$setB(c * 0.95F);
    }

    @Unique
    private void prahyu$applySoulTint(FUM_SingleQuadParticle q, float ageR) {
        float mix = BetterSmoke.soulCampfireTint();
        // Warmup reaches 1 at ageR 0.35. Each channel blends from the base red value toward its
        // target by the configured mix; at mix 1 and full warmup the targets are 0.5, 0.75 and
        // 0.95 times base.
        float warmup = Math.min(1.0F, ageR / 0.35F);
        float baseR = this.prahyu$baseChroma;
        float tgtR = baseR * (0.35F + 0.15F * warmup);
        float tgtG = baseR * (0.55F + 0.20F * warmup);
        float tgtB = baseR * (0.85F + 0.10F * warmup);
        q.prahyu$setR(baseR + (tgtR - baseR) * mix);
        q.prahyu$setG(baseR + (tgtG - baseR) * mix);
        q.prahyu$setB(baseR + (tgtB - baseR) * mix);
    }

    @Unique
    private static BlockPos prahyu$findFireBelow(Level level, double px, double py, double pz) {
        // Scans from the particle's own block down four layers, each a 3 by 3 square, and returns
        // the first lit campfire found: nearer layers win, then lower X, then lower Z.
        for (int dy = 0; dy <= 4; dy++) {
            // Math.floor keeps negative coordinates in the right block, where a plain int cast
            // would round toward zero.
            int baseY = (int) Math.floor(py) - dy;
            for (int dx = -1; dx <= 1; dx++) {
                for (int dz = -1; dz <= 1; dz++) {
                    BlockPos c = new BlockPos((int) Math.floor(px) + dx, baseY, (int) Math.floor(pz) + dz);
                    BlockState st = level.getBlockState(c);
                    if (st.getBlock() instanceof CampfireBlock
                            && st.hasProperty(BlockStateProperties.LIT)
                            && st.getValue(BlockStateProperties.LIT)) {
                        return c;
                    }
                }
            }
        }
        return null;
    }

    @Unique
    private static boolean prahyu$isEligibleFire(Level level, BlockPos pos) {
        BlockState s = level.getBlockState(pos);
        return s.getBlock() instanceof CampfireBlock
                && s.hasProperty(BlockStateProperties.LIT)
                && s.getValue(BlockStateProperties.LIT)
                && !prahyu$hasHiveAbove(level, pos)
                && level.isEmptyBlock(pos.above());
    }

    @Unique
    private static boolean prahyu$hasHiveAbove(Level level, BlockPos pos) {
        // Checks one to five blocks above; blocks between the fire and the hive do not stop the
        // match.
        for (int dy = 1; dy <= 5; dy++) {
            BlockState above = level.getBlockState(pos.above(dy));
            if (above.is(Blocks.BEEHIVE) || above.is(Blocks.BEE_NEST)) {
                return true;
            }
        }
        return false;
    }

    // onde triangulaire de période 2, à valeurs dans [-1, 1]
    @Unique
    private static double prahyu$fold(double phase) {
        // Subtracting twice the floor of half the phase maps it into [0, 2), negative phases
        // included.
        double p = phase - Math.floor(phase * 0.5D) * 2.0D;
        return p < 1.0D ? p * 2.0D - 1.0D : 3.0D - p * 2.0D;
    }
}
