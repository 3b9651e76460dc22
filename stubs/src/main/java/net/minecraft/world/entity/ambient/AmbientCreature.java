// Stand-in for Minecraft's AmbientCreature: an ambient creature (bat).
package net.minecraft.world.entity.ambient;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

/**
 * Extends LivingEntity directly here, while Minecraft's AmbientCreature is a Mob.
 */
public class AmbientCreature extends LivingEntity {
    public AmbientCreature(EntityType<? extends AmbientCreature> type, Level level) {
        super(type, level);
    }
}
