package net.welbevan.prahyu.mixin;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.welbevan.prahyu.toolChanger.ToolChangerHooks;
import net.welbevan.prahyu.toolChanger.accessor.TimedKeyBinding;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(MultiPlayerGameMode.class)
public abstract class TC_ClientPlayerInteractionManager {

    // Sélectionne l'outil AVANT que le client commence à casser le bloc.
    @Inject(method = "startDestroyBlock", at = @At("HEAD"), cancellable = true, require = 0)
    private void prahyu$selectToolBeforeAttack(BlockPos pos, Direction direction, CallbackInfoReturnable<Boolean> cir) {
        Minecraft client = Minecraft.getInstance();
        if (client.level == null || client.player == null) return;
        BlockState state = client.level.getBlockState(pos);
        // Runs on every break attempt, before the protection check, so the alarm can fire even
        // when the break is then refused.
        ToolChangerHooks.checkLowDurabilityAlarm(client.player.getMainHandItem());
        // Protection outil : casse refusée si l'outil tenu doit être protégé.
        if (ToolChangerHooks.isProtectToolsEnabled()) {
            ItemStack mainHand = client.player.getMainHandItem();
            if (ToolChangerHooks.shouldProtect(mainHand)) {
                // Substituer un équivalent, sinon alerter ; la casse est annulée
                // dans tous les cas.
                if (!ToolChangerHooks.tryReplaceHeldTool(mainHand)) {
                    ToolChangerHooks.soundLowDurabilityAlarm(mainHand);
                }
                // Returning false at HEAD skips the vanilla start of breaking for this attempt.
                cir.setReturnValue(false);
                return;
            }
        }

        // When this hook reports it handled the block, the normal tool selection below is skipped.
        if (ToolChangerHooks.beforeEnderChestIfApplicable(state)) return;

        // Clic bref (touche tenue 250 ms ou moins) : l'outil courant est gardé.
        KeyMapping attackKey = client.options.keyAttack;
        // Threshold of 250 ms. If the attack key is not a TimedKeyBinding, this check is skipped
        // and the tool is always selected.
        if (attackKey instanceof TimedKeyBinding timedKeyBinding && !timedKeyBinding.prahyu$isHeldLongerThan(250L)) return;

        ToolChangerHooks.beforeBlockInteract(state);
    }
}
