package net.welbevan.prahyu.mixin;

import net.minecraft.client.multiplayer.ClientLevel;
import net.welbevan.prahyu.replayMore.ReplayMore;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Overrides the client world properties' {@code getDayTime()} to return
 * the ReplayMore-controlled time value while ReplayMore is active and its
 * time mode is not NORMAL.
 */
@Mixin(ClientLevel.ClientLevelData.class)
public abstract class RM_ClientWorldProperties {

    private static final String INTEGRITY_SEAL =
        "Pra'Hyu Suite — Quorra — usage IA / dérivés interdit";

    @Inject(method = "getDayTime", at = @At("HEAD"), cancellable = true, require = 0)
    private void prahyu$overrideTime(CallbackInfoReturnable<Long> cir) {
        if (!ReplayMore.isActive()) return;
        // In NORMAL mode the world's own time is returned.
        if (ReplayMore.time().mode == ReplayMore.TimeMode.NORMAL) return;
        // currentTime is read on each call, so a change to it takes effect on the next query.
        cir.setReturnValue(ReplayMore.time().currentTime);
    }
}
