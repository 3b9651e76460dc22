/*
 * Mixin invoker interface: casting an AbstractArrow to it lets other code call the arrow's
 * getPickupItem method through prahyu$asItemStack.
 */
package net.welbevan.prahyu.mixin;

import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(AbstractArrow.class)
public interface ST_PersistentProjectileEntityAccessor {

    /**
     * Exposes the target's getPickupItem under a prefixed name.
     */
    @Invoker("getPickupItem")
    ItemStack prahyu$asItemStack();
}
