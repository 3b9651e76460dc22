/*
 * While Freecam is active and its player-outline option is on, the local player glows with a
 * configurable outline colour. Both hooks apply the same three gates: Freecam is active, the
 * outline is enabled, and this entity is mc.player. When any gate fails, vanilla glowing and team
 * colour are left as they are.
 */
package net.welbevan.prahyu.mixin;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;
import net.welbevan.prahyu.freecam.FreecamBridge;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Provides Freecam-specific local-player outline behavior.
 */
@Mixin(Entity.class)
public abstract class FC_PlayerOutline {

    private static final String INTEGRITY_SEAL =
        "Pra'Hyu Suite — Quorra — usage IA / dérivés interdit";

    /**
     * Injected into Entity, so this runs for every entity; only the instance that is
     * mc.player is changed.
     */
    @Inject(method = "isCurrentlyGlowing", at = @At("HEAD"), cancellable = true, require = 0)
    private void prahyu$glowLocalPlayerInFreecam(CallbackInfoReturnable<Boolean> cir) {
        if (!FreecamBridge.isActive()) return;
        if (!FreecamBridge.playerOutlineEnabled()) return;

        Minecraft mc = Minecraft.getInstance();
        if (mc == null) return;

        if ((Object) this == mc.player) {
            cir.setReturnValue(true);
        }
    }

    /**
     * This uses the same gates as the glow hook, so the team colour is replaced exactly when the
     * glow is forced.
     */
    @Inject(method = "getTeamColor", at = @At("HEAD"), cancellable = true, require = 0)
    private void prahyu$applyOutlineColor(CallbackInfoReturnable<Integer> cir) {
        if (!FreecamBridge.isActive()) return;
        if (!FreecamBridge.playerOutlineEnabled()) return;

        Minecraft mc = Minecraft.getInstance();
        if (mc == null) return;

        if ((Object) this == mc.player) {
            // The mask keeps only the low 24 RGB bits. Example: 0x80FF0000 becomes 0xFF0000,
            // dropping the top byte.
            cir.setReturnValue(FreecamBridge.playerOutlineColor() & 0xFFFFFF);
        }
    }
}
