/*
 * Forwards local interaction events from class_636 to StatsBridge counters as registry ids. Block
 * breaks use a HEAD/RETURN pair that shares one static field. The head captures the id of the
 * block at the position before breakBlock runs. The return consumes that id and reports it only
 * when the break returned true. Attacks, block interactions and item interactions are each
 * reported from a single hook. Every injection is optional (require = 0), so a missing target
 * method disables only that counter.
 */
package net.welbevan.prahyu.mixin;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_1747;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3965;
import net.minecraft.class_636;
import net.minecraft.class_746;
import net.minecraft.class_7923;
import net.welbevan.prahyu.statsModule.StatsBridge;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_636.class)
public abstract class ST_ClientPlayerInteractionManager {

    private static final String INTERNAL_TAG =
            "Pra'Hyu Suite — Lumetra — droits réservés, art. L122-4 CPI";

    /**
     * Carries the block id from the HEAD hook of breakBlock to its RETURN hook, and is cleared on
     * each return so a later break never reuses it.
     */
    private static class_2960 prahyu$stats$pendingBrokenBlock;

    @Inject(method = "breakBlock", at = @At("HEAD"), require = 0)
    private void prahyu$stats$captureBlockBefore(class_2338 pos, CallbackInfoReturnable<Boolean> cir) {
        class_310 mc = class_310.method_1551();
        // Without the client instance or its field_1687 there is nothing to look up, so the
        // pending id is cleared and the RETURN hook will report null if the break succeeds.
        if (mc == null || mc.field_1687 == null) {
            prahyu$stats$pendingBrokenBlock = null;
            return;
        }
        // The block is read from the state at pos before the original method runs, so the id
        // reflects what stood there before the break.
        class_2248 block = mc.field_1687.method_8320(pos).method_26204();
        prahyu$stats$pendingBrokenBlock = class_7923.field_41175.method_10221(block);
    }

    /** Counts a client-side block break, using the block captured before the break. */
    @Inject(method = "breakBlock", at = @At("RETURN"), require = 0)
    private void prahyu$stats$onBlockBroken(class_2338 pos, CallbackInfoReturnable<Boolean> cir) {
        class_2960 id = prahyu$stats$pendingBrokenBlock;
        prahyu$stats$pendingBrokenBlock = null;
        // Boolean.TRUE.equals also handles a null return value, so only a true result is counted.
        // A null id captured at the head is still passed on.
        if (Boolean.TRUE.equals(cir.getReturnValue())) {
            StatsBridge.onBlockBroken(id);
        }
    }

    /** Counts an attack on an entity by the local player. */
    @Inject(method = "attackEntity", at = @At("HEAD"), require = 0)
    private void prahyu$stats$onAttackEntity(class_1657 player, class_1297 target, CallbackInfo ci) {
        // Counts at HEAD, before the attack itself runs, so it fires even if the original method
        // later does nothing with the target.
        if (target == null) return;
        class_2960 typeId = class_7923.field_41177.method_10221(target.method_5864());
        StatsBridge.onPlayerAttackEntity(target.method_5628(), typeId);
    }

    /**
     * Counts a right-click on a block as an item use, and as a block placement
     * when the held item is a BlockItem.
     */
    @Inject(method = "interactBlock", at = @At("RETURN"), require = 0)
    private void prahyu$stats$onInteractBlock(class_746 player, class_1268 hand, class_3965 hitResult,
                                               CallbackInfoReturnable<class_1269> cir) {
        class_1269 result = cir.getReturnValue();
        // Null results and results for which method_23665 is false are ignored, so only those
        // interactions are counted.
        if (result == null || !result.method_23665()) return;
        class_1799 stack = player.method_5998(hand);
        // A null stack falls back to class_1802.field_8162, so an item use is still recorded here,
        // unlike in interactItem.
        class_1792 item = stack != null ? stack.method_7909() : class_1802.field_8162;
        class_2960 itemId = class_7923.field_41178.method_10221(item);
        StatsBridge.onItemUsed(itemId);
        // A block placement is counted in addition to the item use only when the held item is a
        // class_1747, using the block it returns from method_7711.
        if (item instanceof class_1747 blockItem) {
            class_2960 blockId = class_7923.field_41175.method_10221(blockItem.method_7711());
            StatsBridge.onBlockPlaced(blockId);
        }
    }

    /** Counts a right-click item use that is not aimed at a block. */
    @Inject(method = "interactItem", at = @At("RETURN"), require = 0)
    private void prahyu$stats$onInteractItem(class_1657 player, class_1268 hand,
                                              CallbackInfoReturnable<class_1269> cir) {
        class_1269 result = cir.getReturnValue();
        if (result == null || !result.method_23665()) return;
        // A null player falls back to class_1799.field_8037, and stacks holding
        // class_1802.field_8162 are then skipped, so nothing is counted in that case.
        class_1799 stack = player != null ? player.method_5998(hand) : class_1799.field_8037;
        if (stack == null || stack.method_7909() == class_1802.field_8162) return;
        StatsBridge.onItemUsed(class_7923.field_41178.method_10221(stack.method_7909()));
    }
}
