// Stand-in for Minecraft's Creeper: a hostile mob that can be charged (powered).
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

/**
 * Extends LivingEntity instead of Monster here, and nothing ever sets powered, so isPowered is
 * always false.
 */
public class Creeper extends LivingEntity implements Enemy {
    private boolean powered;

    public Creeper(EntityType<? extends Creeper> type, Level level) {
        super(type, level);
    }

    public boolean isPowered() {
        return powered;
    }
}
