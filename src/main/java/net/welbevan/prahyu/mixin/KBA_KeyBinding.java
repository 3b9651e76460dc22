/*
 * Exposes the boundKey field of class_304 through a generated read-only accessor.
 */
package net.welbevan.prahyu.mixin;

import net.minecraft.class_304;
import net.minecraft.class_3675;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(class_304.class)
public interface KBA_KeyBinding {

    @Accessor("boundKey")
    class_3675.class_306 prahyu$boundKey();
}
