/*
 * Derives client-side statistics for broken blocks, placed blocks, used items and attacks, and
 * reports registry ids to StatsBridge. Each counted action is split into a HEAD hook, which
 * snapshots state into the fields, and a RETURN hook, which reads, clears and judges those fields,
 * so each pair must run around the same call. Each pair clears its block or stack snapshot on
 * entry and on exit, so a call that returns early cannot pass a stale value to the next one.
 */
package net.welbevan.prahyu.mixin;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.welbevan.prahyu.statsModule.StatsBridge;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

// Compteurs de stats côté client : capture au HEAD, comptage conditionnel au RETURN,
// relayé à StatsBridge.
@Mixin(MultiPlayerGameMode.class)
public abstract class ST_MultiPlayerGameMode {

    private static final String AUDIT_TAG = "phs@Modmaker — opt-out TDM, voir LICENSE";

    /**
     * This is the block read at destroyBlock HEAD; null means there is nothing to count, either
     * because there was no level or because the target was air.
     */
    @Unique private Block prahyu$stats$brokenBlock;
    /**
     * This holds the block of the held BlockItem and is set only when useItemOn starts with one;
     * the positions and flags below are meaningful only while it is non-null.
     */
    @Unique private Block prahyu$stats$placeBlock;
    @Unique private BlockPos prahyu$stats$placeHitPos;
    @Unique private BlockPos prahyu$stats$placeSidePos;
    /**
     * These record whether the clicked and adjacent positions already held the target block before
     * the use, so a block that was already there is not taken for a new placement.
     */
    @Unique private boolean prahyu$stats$hitWasTarget;
    @Unique private boolean prahyu$stats$sideWasTarget;
    /**
     * This is a copy of the held stack taken before useItemOn or useItem; because it is a copy, it
     * keeps the old count and damage after the live stack changes.
     */
    @Unique private ItemStack prahyu$stats$usedBefore;

    // Blocs cassés : identité du bloc lue au HEAD (avant la destruction), comptée
    // au RETURN seulement si destroyBlock a renvoyé true.
    @Inject(method = "destroyBlock", at = @At("HEAD"), require = 1)
    private void prahyu$stats$captureBrokenBlock(BlockPos pos, CallbackInfoReturnable<Boolean> cir) {
        prahyu$stats$brokenBlock = null;
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null) return;
        BlockState state = mc.level.getBlockState(pos);
        // The block is read at HEAD because after a successful destroy the position no longer
        // holds it.
        if (state.isAir()) return;
        prahyu$stats$brokenBlock = state.getBlock();
    }

    @Inject(method = "destroyBlock", at = @At("RETURN"), require = 1)
    private void prahyu$stats$countBrokenBlock(BlockPos pos, CallbackInfoReturnable<Boolean> cir) {
        Block block = prahyu$stats$brokenBlock;
        prahyu$stats$brokenBlock = null;
        if (block == null) return;
        // The block is counted only when destroyBlock reports success; false or null skips it.
        if (!Boolean.TRUE.equals(cir.getReturnValue())) return;
        StatsBridge.onBlockBroken(BuiltInRegistries.BLOCK.getKey(block));
    }

    // Utilisation sur un bloc : mémorise la pile tenue et, pour un BlockItem, l'état
    // des cases visée et adjacente avant l'action.
    @Inject(method = "useItemOn", at = @At("HEAD"), require = 1)
    private void prahyu$stats$captureUseOn(LocalPlayer player, InteractionHand hand,
                                           BlockHitResult hit, CallbackInfoReturnable<InteractionResult> cir) {
        prahyu$stats$placeBlock = null;
        prahyu$stats$usedBefore = null;
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null || player == null || hit == null) return;
        ItemStack held = player.getItemInHand(hand);
        if (held.isEmpty()) return;
        prahyu$stats$usedBefore = held.copy();
        if (!(held.getItem() instanceof BlockItem blockItem)) return;
        BlockPos hitPos = hit.getBlockPos();
        // This is where a placed block lands when the clicked block is not replaced; for example,
        // clicking the top face of (0,64,0) gives (0,65,0).
        BlockPos sidePos = hitPos.relative(hit.getDirection());
        Block target = blockItem.getBlock();
        prahyu$stats$placeBlock = target;
        prahyu$stats$placeHitPos = hitPos;
        prahyu$stats$placeSidePos = sidePos;
        prahyu$stats$hitWasTarget = mc.level.getBlockState(hitPos).getBlock() == target;
        prahyu$stats$sideWasTarget = mc.level.getBlockState(sidePos).getBlock() == target;
    }

    @Inject(method = "useItemOn", at = @At("RETURN"), require = 1)
    private void prahyu$stats$countUseOn(LocalPlayer player, InteractionHand hand,
                                         BlockHitResult hit, CallbackInfoReturnable<InteractionResult> cir) {
        Block placeBlock = prahyu$stats$placeBlock;
        ItemStack before = prahyu$stats$usedBefore;
        prahyu$stats$placeBlock = null;
        prahyu$stats$usedBefore = null;
        InteractionResult r = cir.getReturnValue();
        // Only actions that consume the click are judged; a pass or a failure counts nothing.
        if (r == null || !r.consumesAction()) return;
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null || player == null || before == null) return;
        ItemStack after = player.getItemInHand(hand);
        // Shrinking is judged only for the same item: 16 before and 15 after gives true. If the
        // last item is used up, the hand holds a different, empty item, so this is false and the
        // checks below decide.
        boolean stackShrank = ItemStack.isSameItem(before, after) && after.getCount() < before.getCount();
        if (placeBlock != null) {
            // Placé si le bloc est apparu sur la case visée ou adjacente, ou si la
            // pile a diminué.
            boolean appeared = (!prahyu$stats$hitWasTarget
                        && mc.level.getBlockState(prahyu$stats$placeHitPos).getBlock() == placeBlock)
                    || (!prahyu$stats$sideWasTarget
                        && mc.level.getBlockState(prahyu$stats$placeSidePos).getBlock() == placeBlock);
            if (appeared || stackShrank) {
                StatsBridge.onBlockPlaced(BuiltInRegistries.BLOCK.getKey(placeBlock));
            }
            // A BlockItem use is counted only as a placement, never also as an item use.
            return;
        }
        // Item non-bloc : utilisé si la pile a diminué, a changé d'item ou de durabilité.
        boolean consumed = stackShrank
                || !ItemStack.isSameItem(before, after)
                || after.getDamageValue() != before.getDamageValue();
        // A change of item covers uses that swap or empty the stack, and a change in damage covers
        // tools that wear without shrinking.
        if (consumed) {
            StatsBridge.onItemUsed(BuiltInRegistries.ITEM.getKey(before.getItem()));
        }
    }

    // Item utilisé dans le vide : compté si l'action a abouti.
    @Inject(method = "useItem", at = @At("HEAD"), require = 1)
    private void prahyu$stats$captureUse(Player player, InteractionHand hand, CallbackInfoReturnable<InteractionResult> cir) {
        prahyu$stats$usedBefore = null;
        if (player == null) return;
        ItemStack before = player.getItemInHand(hand);
        if (!before.isEmpty()) prahyu$stats$usedBefore = before.copy();
    }

    @Inject(method = "useItem", at = @At("RETURN"), require = 1)
    private void prahyu$stats$countUse(Player player, InteractionHand hand, CallbackInfoReturnable<InteractionResult> cir) {
        ItemStack before = prahyu$stats$usedBefore;
        prahyu$stats$usedBefore = null;
        InteractionResult r = cir.getReturnValue();
        // Unlike useItemOn, success alone counts the use here; the snapshot is kept only for its
        // item id.
        if (before == null || r == null || !r.consumesAction()) return;
        StatsBridge.onItemUsed(BuiltInRegistries.ITEM.getKey(before.getItem()));
    }

    // Attaques du joueur local sur une entité.
    @Inject(method = "attack", at = @At("HEAD"), require = 1)
    private void prahyu$stats$onAttack(Player player, Entity target, CallbackInfo ci) {
        Minecraft mc = Minecraft.getInstance();
        // The attack is counted at HEAD, before the attack proceeds, and only for the client's own
        // player; the entity id is passed along with its type key.
        if (target == null || player != mc.player) return;
        StatsBridge.onPlayerAttackEntity(target.getId(), BuiltInRegistries.ENTITY_TYPE.getKey(target.getType()));
    }

}
