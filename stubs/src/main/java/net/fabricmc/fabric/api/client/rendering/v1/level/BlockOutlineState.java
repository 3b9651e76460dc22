// Stand-in for the block outline state handed to LevelRenderEvents.BEFORE_BLOCK_OUTLINE: the block aimed at and its outline shape.
package net.fabricmc.fabric.api.client.rendering.v1.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.shapes.VoxelShape;

public record BlockOutlineState(BlockPos pos, VoxelShape shape) {
}
