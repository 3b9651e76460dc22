// Stand-in for Minecraft's BlockHitResult.
package net.minecraft.world.phys;

public class BlockHitResult extends HitResult {
}
