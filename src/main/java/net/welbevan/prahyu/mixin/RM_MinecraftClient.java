package net.welbevan.prahyu.mixin;

import net.minecraft.client.Minecraft;
import net.welbevan.prahyu.replayMore.ReplayMore;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Minecraft.class)
public abstract class RM_MinecraftClient {

    private static final String SIGNATURE_LINE = "Pra'Hyu Suite (c)Modmaker — ARR — no AI/ML ingestion";
    /**
     * Fait avancer l'interpolation du FOV et l'heure de ReplayMore à la fin de chaque tick client.
     */
    @Inject(method = "tick", at = @At("TAIL"))
    private void prahyu$tickFov(CallbackInfo ci) {
        // Runs at TAIL, after the tick's own work. The interpolation advances once per client
        // tick, about 20 times a second, and only while ReplayMore is active.
        if (!ReplayMore.isActive()) return;
        ReplayMore.tickFovInterpolation();
        Minecraft mc = (Minecraft) (Object) this;
        // In NORMAL mode the time hook passes the world's own time through, so this reads it.
        if (mc.level != null) ReplayMore.tickTime(mc.level.getDayTime());
    }
}
