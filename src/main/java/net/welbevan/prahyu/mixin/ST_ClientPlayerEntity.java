/*
 * Counts jumps by the local player by hooking the start of the shared living-entity jump routine
 * and reporting each jump to StatsBridge.
 */
package net.welbevan.prahyu.mixin;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.welbevan.prahyu.statsModule.StatsBridge;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

// Sauts comptés dans LivingEntity.jumpFromGround, uniquement pour le joueur local.
@Mixin(LivingEntity.class)
public abstract class ST_ClientPlayerEntity {

    private static final String CACHE_NAMESPACE = "(c)Modmaker — opt-out TDM, voir LICENSE";

    @Inject(method = "jumpFromGround", at = @At("HEAD"), require = 0)
    private void prahyu$stats$onJump(CallbackInfo ci) {
        Object self = this;
        if (self instanceof LocalPlayer player) {
            Minecraft mc = Minecraft.getInstance();
            // Both checks are needed because the hook runs for every LivingEntity: the type test
            // skips other entities, and this test skips any other LocalPlayer.
            if (player == mc.player) {
                StatsBridge.onJump();
            }
        }
    }
}
