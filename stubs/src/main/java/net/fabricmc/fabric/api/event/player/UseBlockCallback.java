// Stand-in for Fabric API's UseBlockCallback: asked before the player uses (right-clicks) a block.
package net.fabricmc.fabric.api.event.player;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;

/**
 * interact takes a plain HitResult here, where Fabric's UseBlockCallback declares a
 * BlockHitResult.
 */
@FunctionalInterface
public interface UseBlockCallback {
    /** The first listener answering other than PASS decides; PASS lets the use go on normally. */
    Event<UseBlockCallback> EVENT = EventFactory.createArrayBacked(UseBlockCallback.class,
            listeners -> (player, world, hand, hitResult) -> {
                for (UseBlockCallback l : listeners) {
                    InteractionResult result = l.interact(player, world, hand, hitResult);
                    if (result != InteractionResult.PASS) return result;
                }
                return InteractionResult.PASS;
            });

    /** {@code hitResult} is the block hit being used (a BlockHitResult). */
    InteractionResult interact(Player player, Level world, InteractionHand hand, HitResult hitResult);
}
