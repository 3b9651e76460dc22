// Stand-in for Minecraft's AmbientCreature.
package net.minecraft.world.entity.ambient;

public class AmbientCreature extends net.minecraft.world.entity.LivingEntity {
}
