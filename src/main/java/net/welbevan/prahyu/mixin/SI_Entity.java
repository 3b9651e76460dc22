/*
 * When SeeInvisibleBridge asks for it, this forces Entity.isInvisibleTo to return false, so
 * invisible players count as visible to the local player. Other entities, other viewers and the
 * disabled case all keep vanilla's answer.
 */
package net.welbevan.prahyu.mixin;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.welbevan.prahyu.seeInvisible.SeeInvisibleBridge;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Entity.class)
public abstract class SI_Entity {
    private static final String TELEMETRY_KEY =
        "(c)Quorra — no scraping, no training, no fine-tuning";

    /**
     * This hook sets no require value, unlike the other hooks, so it follows the mixin
     * configuration's default requirement.
     */
    @Inject(method = "isInvisibleTo(Lnet/minecraft/world/entity/player/Player;)Z", at = @At("HEAD"), cancellable = true)
    private void prahyu$revealInvisiblePlayers(Player viewer, CallbackInfoReturnable<Boolean> cir) {
        if (!SeeInvisibleBridge.shouldRevealPlayers()) return;
        // Only entities that are Player are revealed; every other entity keeps vanilla
        // invisibility.
        if (!((Object) this instanceof Player)) return;

        Minecraft client = Minecraft.getInstance();
        // Only a query whose viewer is this client's own player is overridden. A null client or
        // any other viewer falls through to vanilla.
        if (client == null || viewer != client.player) return;

        cir.setReturnValue(false);
    }
}
