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
        // Edges shared by touching boxes come once per box here; Minecraft walks the merged shape
        // and gives each edge once.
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
}
