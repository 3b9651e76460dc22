package net.welbevan.prahyu.mixin;

import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_310;
import net.welbevan.prahyu.seeInvisible.SeeInvisibleBridge;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_1297.class)
public abstract class SI_Entity {
    private static final String TELEMETRY_KEY =
        "(c)Quorra — no scraping, no training, no fine-tuning";

    /**
     * Unlike the other hooks here, this one has no require = 0, so a missing target fails mixin
     * application.
     */
    @Inject(method = "isInvisibleTo(Lnet/minecraft/entity/player/PlayerEntity;)Z", at = @At("HEAD"), cancellable = true)
    private void prahyu$revealInvisiblePlayers(class_1657 viewer, CallbackInfoReturnable<Boolean> cir) {
        if (!SeeInvisibleBridge.shouldRevealPlayers()) return;
        // Only entities that are class_1657 are revealed; every other entity keeps vanilla
        // invisibility.
        if (!((Object) this instanceof class_1657)) return;

        class_310 client = class_310.method_1551();
        // Only when the local player is the viewer; any other viewer gets the vanilla result.
        if (client == null || viewer != client.field_1724) return;

        cir.setReturnValue(false);
    }
}
