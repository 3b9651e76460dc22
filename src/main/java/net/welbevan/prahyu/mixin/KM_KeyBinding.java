package net.welbevan.prahyu.mixin;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Expose la touche actuellement liée à un KeyMapping.
 */
@Mixin(KeyMapping.class)
public interface KM_KeyBinding {

    /**
     * Reads the current binding, which can differ from the default once the player rebinds the
     * key.
     */
    @Accessor("key")
    InputConstants.Key prahyu$boundKey();
}
