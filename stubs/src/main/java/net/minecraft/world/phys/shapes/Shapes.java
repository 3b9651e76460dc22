// Stand-in for Minecraft's Shapes: makes block shapes (the empty shape, the full cube, boxes and their union).
package net.minecraft.world.phys.shapes;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.phys.AABB;

public final class Shapes {
    private static final VoxelShape EMPTY = new VoxelShape(List.of());
    private static final VoxelShape BLOCK = new VoxelShape(List.of(new AABB(0, 0, 0, 1, 1, 1)));

    private Shapes() {
    }

    public static VoxelShape empty() {
        return EMPTY;
    }

    public static VoxelShape block() {
        return BLOCK;
    }

    /** A box in block units (0 to 1). */
    public static VoxelShape box(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
        // Swapped corners are silently reordered here; Minecraft's Shapes.box throws
        // IllegalArgumentException when a min exceeds its max.
        return new VoxelShape(List.of(new AABB(minX, minY, minZ, maxX, maxY, maxZ)));
    }

    /** The union of the shapes: their boxes together. */
    public static VoxelShape or(VoxelShape first, VoxelShape... others) {
        // Boxes are only concatenated, so overlaps stay; Minecraft merges the union, so its
        // toAabbs can differ.
        List<AABB> boxes = new ArrayList<>(first.toAabbs());
        for (VoxelShape other : others) boxes.addAll(other.toAabbs());
        return new VoxelShape(boxes);
    }

    /** Receives a line or a box as two corner points. */
    @FunctionalInterface
    public interface DoubleLineConsumer {
        void consume(double x1, double y1, double z1, double x2, double y2, double z2);
    }
}
