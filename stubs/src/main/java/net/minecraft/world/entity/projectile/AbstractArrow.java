// Stand-in for Minecraft's AbstractArrow: an arrow in flight, with the item it gives back when picked up (the stats accessor's invoker target).
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class AbstractArrow extends Entity {
    protected AbstractArrow(EntityType<?> type, Level level) {
        super(type, level);
    }

    protected abstract ItemStack getPickupItem();
}
