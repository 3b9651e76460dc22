/*
 * Invoker that exposes KeyMapping's setKey, so code outside the class can rebind a mapping to a
 * given key.
 */
package net.welbevan.prahyu.mixin;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(KeyMapping.class)
public interface GK_KeyBinding {
    @Invoker("setKey")
    void prahyu$invokeSetBoundKey(InputConstants.Key key);
}
