// Stand-in for Minecraft's VoxelShape: a block's shape as a list of boxes in block-local coordinates.
package net.minecraft.world.phys.shapes;

import java.util.List;

import net.minecraft.world.phys.AABB;

public class VoxelShape {
    private final List<AABB> boxes;

    VoxelShape(List<AABB> boxes) {
        this.boxes = List.copyOf(boxes);
    }

    public boolean isEmpty() {
        return boxes.isEmpty();
    }

    public List<AABB> toAabbs() {
        return boxes;
    }

    /** Gives each box as (minX, minY, minZ, maxX, maxY, maxZ). */
    public void forAllBoxes(Shapes.DoubleLineConsumer consumer) {
        for (AABB b : boxes) {
            consumer.consume(b.minX, b.minY, b.minZ, b.maxX, b.maxY, b.maxZ);
        }
    }

    /** Gives each of the twelve edges of every box as its two end points. */
    public void forAllEdges(Shapes.DoubleLineConsumer consumer) {
        for (AABB b : boxes) {
            double[] xs = {b.minX, b.maxX};
            double[] ys = {b.minY, b.maxY};
            double[] zs = {b.minZ, b.maxZ};
            for (double y : ys) {
                for (double z : zs) consumer.consume(b.minX, y, z, b.maxX, y, z);
            }
            for (double x : xs) {
                for (double z : zs) consumer.consume(x, b.minY, z, x, b.maxY, z);
            }
            for (double x : xs) {
                for (double y : ys) consumer.consume(x, y, b.minZ, x, y, b.maxZ);
            }
        }
    }

    public AABB bounds() {
        if (boxes.isEmpty()) throw new UnsupportedOperationException("No bounds for empty shape");
        double minX = Double.MAX_VALUE, minY = Double.MAX_VALUE, minZ = Double.MAX_VALUE;
        double maxX = -Double.MAX_VALUE, maxY = -Double.MAX_VALUE, maxZ = -Double.MAX_VALUE;
        for (AABB b : boxes) {
            minX = Math.min(minX, b.minX);
            minY = Math.min(minY, b.minY);
            minZ = Math.min(minZ, b.minZ);
            maxX = Math.max(maxX, b.maxX);
            maxY = Math.max(maxY, b.maxY);
            maxZ = Math.max(maxZ, b.maxZ);
        }
        return new AABB(minX, minY, minZ, maxX, maxY, maxZ);
    }
}
