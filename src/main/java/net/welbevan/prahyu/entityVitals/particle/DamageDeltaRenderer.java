/*
 * Keeps a shared list of floating health-change numbers. spawn adds an entry with a random upward
 * velocity. The client-tick handler moves each entry and drops it after its lifetime. The render
 * handler draws each entry as camera-facing text, placed between its last two tick positions.
 * Every entry point locks the same ACTIVE list, and nothing moves or appears until register has
 * run.
 */
package net.welbevan.prahyu.entityVitals.particle;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderEvents;
import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.welbevan.prahyu.compat.McCompat;

/**
 * Floating health-delta numbers shown near an entity: green for gains, red for losses.
 *
 * <p>Deltas are moved on the client tick and drawn as camera-facing text after translucent
 * level features.</p>
 */
public final class DamageDeltaRenderer {

    private static final int LIFETIME_TICKS = 50;
    private static final int FADE_TICKS = 10; // last few ticks of life fade out
    private static final float GRAVITY = 0.25f;
    private static final float FRICTION = 0.98f;

    /** Text scale in world units. */
    private static final float TEXT_SCALE = 0.025f;

    private static final Random RNG = new Random();

    /**
     * Shared by the tick handler, the render handler and spawn callers; every access in this class
     * happens inside synchronized (ACTIVE).
     */
    private static final List<Delta> ACTIVE = new ArrayList<>();

    private DamageDeltaRenderer() {}

    /** Spawns a floating delta at the given world position. {@code value} sign decides green(+)/red(-). */
    public static void spawn(double x, double y, double z, int value) {
        // Zero deltas are dropped, so each stored value is nonzero and render can choose green or
        // red from the sign alone.
        if (value == 0) return;
        double vx = RNG.nextGaussian() * 0.04;
        // Mostly upward with random spread. Ignoring the noise, the first tick lifts the number by
        // 0.1 and leaves vy at (0.1 - 0.01) * 0.98 = 0.0882.
        double vy = 0.1 + RNG.nextGaussian() * 0.05;
        double vz = RNG.nextGaussian() * 0.04;
        synchronized (ACTIVE) {
            ACTIVE.add(new Delta(x, y, z, vx, vy, vz, value));
        }
    }

    /**
     * Spawns at {@code entity_center + dir_towards_camera * width}, so the number
     * appears in front of the entity as seen from the camera.
     */
    public static void spawn(Entity entity, int value) {
        if (value == 0) return;
        Minecraft mc = Minecraft.getInstance();
        Vec3 entityCenter = entity.position().add(0, entity.getBbHeight() / 2.0, 0);
        Vec3 cameraPos = McCompat.mainCamera(mc).position();
        // Offset of one bounding-box width from the body center toward the camera. For a mob 0.6
        // wide, the number starts 0.6 blocks in front of its middle.
        Vec3 dir = cameraPos.subtract(entityCenter).normalize().scale(entity.getBbWidth());
        Vec3 pos = entityCenter.add(dir);
        spawn(pos.x, pos.y, pos.z, value);
    }

    /**
     * Each call adds another pair of listeners, so calling it twice would move every delta two
     * steps per tick and draw it twice.
     */
    public static void register() {
        ClientTickEvents.END_CLIENT_TICK.register(DamageDeltaRenderer::tick);
        LevelRenderEvents.AFTER_TRANSLUCENT_FEATURES.register(DamageDeltaRenderer::render);
    }

    private static void tick(Minecraft mc) {
        synchronized (ACTIVE) {
            Iterator<Delta> it = ACTIVE.iterator();
            while (it.hasNext()) {
                Delta d = it.next();
                // A delta that reaches age 50 survives one more frame at alpha 0, which render
                // skips, and is removed at the start of the next tick.
                if (d.age >= LIFETIME_TICKS) {
                    it.remove();
                    continue;
                }
                d.prevX = d.x;
                d.prevY = d.y;
                d.prevZ = d.z;
                d.x += d.vx;
                d.y += d.vy;
                d.z += d.vz;
                // Gravity is subtracted before friction, so the fall speeds up tick by tick while
                // friction shrinks every velocity component by 2%.
                d.vy -= 0.01;
                d.vx *= FRICTION;
                d.vy *= FRICTION;
                d.vz *= FRICTION;
                d.age++;
            }
        }
    }

    private static void render(LevelRenderContext ctx) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null) return;

        Camera camera = McCompat.mainCamera(mc);
        Font font = mc.font;
        Vec3 camPos = camera.position();
        float partialTick = mc.getDeltaTracker().getGameTimeDeltaPartialTick(false);

        synchronized (ACTIVE) {
            for (Delta d : ACTIVE) {
                // Fade example: at age 45 alpha is (50 - 45) / 10 = 0.5, giving alphaInt 127. Ages
                // up to 40 stay fully opaque.
                float alpha = d.age > LIFETIME_TICKS - FADE_TICKS
                        ? (LIFETIME_TICKS - d.age) / (float) FADE_TICKS
                        : 1f;
                if (alpha <= 0.0f) continue;

                double ix = d.prevX + (d.x - d.prevX) * partialTick;
                double iy = d.prevY + (d.y - d.prevY) * partialTick;
                double iz = d.prevZ + (d.z - d.prevZ) * partialTick;

                String text = Integer.toString(Math.abs(d.value));
                int rgb = d.value > 0 ? 0x55FF55 : 0xFF5555;
                // Clamped to 0x04..0xFF, so a positive alpha never produces a fully transparent
                // alpha byte.
                int alphaInt = Math.max(0x04, Math.min(0xFF, (int) (alpha * 0xFF)));
                int argb = (alphaInt << 24) | rgb;

                float dx = (float) (ix - camPos.x);
                float dy = (float) (iy - camPos.y);
                float dz = (float) (iz - camPos.z);

                // Position relative to the camera, then submit the text centered horizontally.
                PoseStack pose = ctx.poseStack();
                pose.pushPose();
                pose.translate(dx, dy, dz);
                pose.mulPose(camera.rotation()); // billboard → always facing the camera
                // The negative Y scale keeps the text upright, because glyph Y grows downward
                // while world Y grows upward.
                pose.scale(TEXT_SCALE, -TEXT_SCALE, TEXT_SCALE);

                int width = font.width(text);
                // The x offset of minus half the text width centers the number on the delta's
                // position.
                ctx.submitNodeCollector().submitText(pose, -width / 2f, 0, FormattedCharSequence.forward(text, Style.EMPTY), true, Font.DisplayMode.NORMAL, 0xF000F0, argb, 0, 0);

                pose.popPose();
            }
        }
    }

    public static void clearAll() {
        synchronized (ACTIVE) {
            ACTIVE.clear();
        }
    }

    private static final class Delta {
        double x, y, z;
        double prevX, prevY, prevZ;
        double vx, vy, vz;
        final int value;
        int age;

        /**
         * prev* start equal to the spawn position, so a frame drawn before the first tick shows
         * the number at the spawn point rather than interpolating from the origin.
         */
        Delta(double x, double y, double z, double vx, double vy, double vz, int value) {
            this.x = x;
            this.y = y;
            this.z = z;
            this.prevX = x;
            this.prevY = y;
            this.prevZ = z;
            this.vx = vx;
            this.vy = vy;
            this.vz = vz;
            this.value = value;
        }
    }
}
