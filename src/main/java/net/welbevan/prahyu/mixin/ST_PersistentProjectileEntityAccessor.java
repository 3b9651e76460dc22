package net.welbevan.prahyu.mixin;

import net.minecraft.class_1665;
import net.minecraft.class_1799;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(class_1665.class)
public interface ST_PersistentProjectileEntityAccessor {

    /**
     * Exposes the target's asItemStack under a prefixed name.
     */
    @Invoker("asItemStack")
    class_1799 prahyu$asItemStack();
}
