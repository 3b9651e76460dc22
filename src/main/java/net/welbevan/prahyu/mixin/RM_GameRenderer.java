/*
 * Passes the FOV that GameRenderer.getFov returns through ReplayMore.fovOr, which may return its
 * own value instead.
 */
package net.welbevan.prahyu.mixin;

import com.llamalad7.mixinextras.injector.ModifyReturnValue;

import net.minecraft.client.renderer.GameRenderer;
import net.welbevan.prahyu.replayMore.ReplayMore;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Hands ReplayMore's interpolated FOV on to the game while its custom FOV is on.
 */
@Mixin(GameRenderer.class)
public abstract class RM_GameRenderer {

    /**
     * require = 0 keeps the game starting even if getFov offers no match for this injection.
     */
    @ModifyReturnValue(method = "getFov", at = @At("RETURN"), require = 0)
    private float prahyu$customFov(float original) {
        return ReplayMore.fovOr(original);
    }
}
