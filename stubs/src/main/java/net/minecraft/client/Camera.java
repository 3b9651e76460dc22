// Stand-in for Minecraft's Camera: where the view is and which way it looks.
package net.minecraft.client;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.material.FogType;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;

public class Camera {
    private Vec3 position = Vec3.ZERO;
    private final Quaternionf rotation = new Quaternionf();
    private float xRot;
    private float yRot;
    /** The fluid the camera is in. */
    public FogType fluidInCamera = FogType.NONE;
    /** Third-person view; kept for the mod's camera mixin. */
    private boolean detached;

    public Vec3 position() {
        return position;
    }

    public Quaternionf rotation() {
        return rotation;
    }

    public void setPosition(double x, double y, double z) {
        setPosition(new Vec3(x, y, z));
    }

    public void setPosition(Vec3 position) {
        this.position = position;
    }

    /** Places the camera at the player's eyes, looking their way; in third person, {@code maxZoom} blocks behind. */
    public void alignWithEntity(float partialTick) {
        Entity entity = Minecraft.getInstance().player;
        if (entity == null) return;
        setRotation(entity.getYRot(), entity.getXRot());
        setPosition(entity.getX(), entity.getEyeY(), entity.getZ());
        detached = !Minecraft.getInstance().options.getCameraType().isFirstPerson();
        // The front view is also placed behind the player, facing forward, where Minecraft turns
        // that camera round in front of the player.
        if (detached) setPosition(position.subtract(entity.getLookAngle().scale(getMaxZoom(4.0F))));
    }

    public FogType getFluidInCamera() {
        return fluidInCamera;
    }

    /** How far behind the player a third-person camera may go. */
    protected float getMaxZoom(float maxZoom) {
        // Returned unchanged here, where Minecraft shortens it when blocks are in the way.
        return maxZoom;
    }

    /** Yaw then pitch, in degrees. */
    public void setRotation(float yRot, float xRot) {
        this.yRot = yRot;
        this.xRot = xRot;
        rotation.rotationYXZ((float) Math.toRadians(-yRot), (float) Math.toRadians(xRot), 0.0F);
    }
}
