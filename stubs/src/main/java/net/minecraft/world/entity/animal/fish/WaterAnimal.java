// Stand-in for Minecraft's WaterAnimal: a water creature (squid, fish ...).
package net.minecraft.world.entity.animal.fish;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

/**
 * Extends LivingEntity directly here, while Minecraft's WaterAnimal is a PathfinderMob.
 */
public class WaterAnimal extends LivingEntity {
    public WaterAnimal(EntityType<? extends WaterAnimal> type, Level level) {
        super(type, level);
    }
}
