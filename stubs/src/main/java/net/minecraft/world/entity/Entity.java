// Stand-in for Minecraft's Entity: type, id, position, rotation and a few movement flags, kept in fields.
package net.minecraft.world.entity;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.network.chat.Component;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class Entity {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();

    private final EntityType<?> type;
    protected Level level;
    private int id = ENTITY_COUNTER.incrementAndGet();
    protected UUID uuid = UUID.randomUUID();
    private double x;
    private double y;
    private double z;
    private float yRot;
    private float xRot;
    private boolean onGround;
    private boolean removed;
    private boolean sprinting;
    private boolean swimming;
    private boolean underWater;
    private boolean invisible;
    public double fallDistance;
    public int tickCount;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    public EntityType<?> getType() {
        return type;
    }

    public Level level() {
        return level;
    }

    public int getId() {
        return id;
    }

    public UUID getUUID() {
        return uuid;
    }

    public Component getName() {
        // Always the type's name here; Minecraft shows a custom name when the entity has one.
        return Component.translatable(type.getDescriptionId());
    }

    public Component getDisplayName() {
        return getName();
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public Vec3 position() {
        return new Vec3(x, y, z);
    }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public float getEyeHeight() {
        return getBbHeight() * 0.85F;
    }

    public double getEyeY() {
        return y + getEyeHeight();
    }

    public Vec3 getEyePosition() {
        return new Vec3(x, getEyeY(), z);
    }

    public Vec3 getEyePosition(float partialTick) {
        // The partial tick is ignored here; Minecraft blends the previous and current positions by
        // it.
        return getEyePosition();
    }

    public float getYRot() {
        return yRot;
    }

    public void setYRot(float yRot) {
        this.yRot = yRot;
    }

    public float getXRot() {
        return xRot;
    }

    public void setXRot(float xRot) {
        this.xRot = xRot;
    }

    public Vec3 getLookAngle() {
        return Vec3.directionFromRotation(xRot, yRot);
    }

    public float getBbWidth() {
        return type.getWidth();
    }

    public float getBbHeight() {
        return type.getHeight();
    }

    public boolean onGround() {
        return onGround;
    }

    public void setOnGround(boolean onGround) {
        this.onGround = onGround;
    }

    public boolean isSprinting() {
        return sprinting;
    }

    public boolean isSwimming() {
        return swimming;
    }

    public boolean isUnderWater() {
        return underWater;
    }

    public boolean isAlive() {
        return !removed;
    }

    public boolean isRemoved() {
        return removed;
    }

    public void discard() {
        removed = true;
    }

    public double distanceToSqr(double x, double y, double z) {
        double dx = this.x - x;
        double dy = this.y - y;
        double dz = this.z - z;
        return dx * dx + dy * dy + dz * dz;
    }

    public double distanceToSqr(Entity other) {
        return distanceToSqr(other.x, other.y, other.z);
    }

    public void tick() {
        tickCount++;
    }

    /** A mouse turn: 0.15 degree per unit, pitch kept within straight up and down. */
    public void turn(double yRot, double xRot) {
        this.yRot += (float) (yRot * 0.15);
        this.xRot = Math.max(-90.0F, Math.min(90.0F, this.xRot + (float) (xRot * 0.15)));
    }

    public boolean isInvisible() {
        return invisible;
    }

    /** Whether {@code player} does not see this entity: invisible and not on a team that sees it. */
    public boolean isInvisibleTo(net.minecraft.world.entity.player.Player player) {
        // The player is ignored here; Minecraft also shows the entity to spectators and to
        // teammates who can see invisible friends.
        return isInvisible();
    }

    public boolean isCurrentlyGlowing() {
        // Never glows in this stub; Minecraft reports the glowing flag.
        return false;
    }

    /** The outline colour (RGB) of a glowing entity. */
    public int getTeamColor() {
        // Always white here; Minecraft uses the team's colour when the entity is on a team that
        // has one.
        return 0xFFFFFF;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + type + " #" + id + " at " + x + ", " + y + ", " + z + "]";
    }
}
