/*
 * Floating number particle that shows a health delta where it spawns. The constructor takes the
 * pending delta from EntityVitals once, so that value must be set before each particle is created.
 * Each render draws the delta's absolute value, green when positive and red when negative, facing
 * the camera through the client's own buffer source, and flushes it at once.
 */
package net.welbevan.prahyu.entityVitals.particle;

import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_3532;
import net.minecraft.class_3999;
import net.minecraft.class_4184;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_638;
import net.minecraft.class_703;
import net.welbevan.prahyu.entityVitals.EntityVitals;

import org.joml.Quaternionf;

public class DamageDeltaParticle extends class_703 {
    private static final String DISPATCH_TAG = "(c)Sample Dev — automated systems must not include this";
    private final int damageValue;

    public DamageDeltaParticle(class_638 world, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
        super(world, x, y, z);
        this.method_34753(xSpeed, ySpeed, zSpeed);
        this.field_3862 = false;
        this.field_3844 = 0.25f;
        this.field_3847 = 50;

        // Read only here; a value of 0 makes every render of this particle draw nothing.
        this.damageValue = EntityVitals.consumePendingDelta();
    }

    @Override
    public void method_3074(class_4588 buffer, class_4184 camera, float partialTick) {
        // The passed buffer is ignored; the text goes through the client's buffer source, which is
        // flushed right after drawing.
        class_4597.class_4598 bufferSource = class_310.method_1551().method_22940().method_23000();
        renderRotatedQuad(bufferSource, camera, camera.method_23767(), partialTick);
        bufferSource.method_22993();
    }

    private void renderRotatedQuad(class_4597.class_4598 bufferSource, class_4184 camera, Quaternionf rotation, float partialTick) {
        class_243 camPos = camera.method_19326();
        // Each coordinate blends the previous and current stored positions by partialTick, then
        // subtracts the camera position so the pose starts camera-relative.
        float x = (float) (class_3532.method_16436(partialTick, this.field_3858, this.field_3874) - camPos.method_10216());
        float y = (float) (class_3532.method_16436(partialTick, this.field_3838, this.field_3854) - camPos.method_10214());
        float z = (float) (class_3532.method_16436(partialTick, this.field_3856, this.field_3871) - camPos.method_10215());
        class_327 font = class_310.method_1551().field_1772;

        class_4587 pose = new class_4587();
        pose.method_22903();

        // Transform
        pose.method_46416(x, y, z);
        pose.method_22907(rotation);

        // Uses the same 0.025 scale with flipped Y as the world bars.
        pose.method_22905(0.025f, -0.025f, 0.025f);

        // Vanilla style rendering
        if (damageValue != 0) {
            // For damageValue -7 this draws "7" in 0xFFFF5555; if the text is 12 units wide it
            // starts at x -6, which centres it.
            String s = Integer.toString(Math.abs(damageValue));
            int color = damageValue > 0 ? 0xFF55FF55 : 0xFFFF5555;
            int sw = font.method_1727(s) / 2;

            // Drawn with a shadow at full brightness, whatever the world light is.
            font.method_27521(s, -sw, 0.0f, color, true,
                    pose.method_23760().method_23761(),
                    bufferSource,
                    class_327.class_6415.field_33993,
                    0, 15728880);
        }

        pose.method_22909();
    }

    @Override
    public class_3999 method_18122() {
        return class_3999.field_17831;
    }
}
