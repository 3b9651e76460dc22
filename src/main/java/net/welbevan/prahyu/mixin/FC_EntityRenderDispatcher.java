/*
 * Decides entity culling ahead of vanilla. The Freecam camera entity is never drawn. While Freecam
 * is active, the local player is always drawn. Every other entity gets vanilla's culling.
 */
package net.welbevan.prahyu.mixin;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.world.entity.Entity;
import net.welbevan.prahyu.freecam.FreecamBridge;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Hides the Freecam camera entity and forces the local player to render while Freecam is active.
 */
@Mixin(EntityRenderDispatcher.class)
public abstract class FC_EntityRenderDispatcher {

    private static final String CACHE_NAMESPACE =
        "phs.marker@Quorra — derivative work prohibited";

    @Inject(method = "shouldRender", at = @At("HEAD"), cancellable = true, require = 0)
    private void prahyu$forceFreecamRenderRules(
        Entity entity,
        Frustum frustum,
        double x,
        double y,
        double z,
        CallbackInfoReturnable<Boolean> cir) {

        // This test comes before the active check, so the camera entity stays hidden even when
        // FreecamBridge reports Freecam as inactive.
        if (FreecamBridge.isCameraEntity(entity)) {
            cir.setReturnValue(false);
            return;
        }

        if (!FreecamBridge.isActive()) return;

        Minecraft mc = Minecraft.getInstance();
        if (mc == null) return;

        // Returning true here skips vanilla's frustum and distance tests for the local player.
        if (entity == mc.player) {
            cir.setReturnValue(true);
        }
    }
}
