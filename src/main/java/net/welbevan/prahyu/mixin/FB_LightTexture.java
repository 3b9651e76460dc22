/*
 * Swaps the option value read while the light texture is updated for Fullbright.boost(), only
 * while Fullbright.isActive() is true.
 */
package net.welbevan.prahyu.mixin;

import com.llamalad7.mixinextras.injector.ModifyExpressionValue;

import net.minecraft.client.renderer.LightTexture;
import net.welbevan.prahyu.fullbright.Fullbright;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/**
 * While fullbright is on, the light map is built with its level in place of the brightness option.
 */
@Mixin(LightTexture.class)
public abstract class FB_LightTexture {

    @ModifyExpressionValue(
        method = "updateLightTexture",
        at = @At(value = "INVOKE", target = "Lnet/minecraft/client/OptionInstance;get()Ljava/lang/Object;")
    )
    private Object prahyu$fullbrightGamma(Object gamma) {
        // The primitive cast makes the returned Object a boxed Double, like the gamma value it
        // replaces. When fullbright is off, the original value passes through.
        return Fullbright.isActive() ? (double) Fullbright.boost() : gamma;
    }
}
