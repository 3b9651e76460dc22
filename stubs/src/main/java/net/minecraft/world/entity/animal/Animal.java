// Stand-in for Minecraft's Animal: a farm animal (friendly mob).
package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

/**
 * Extends LivingEntity directly here, while Minecraft's Animal sits under AgeableMob and Mob.
 */
public class Animal extends LivingEntity {
    public Animal(EntityType<? extends Animal> type, Level level) {
        super(type, level);
    }
}
