// Stand-in for Minecraft's WaterAnimal.
package net.minecraft.world.entity.animal.fish;

public class WaterAnimal extends net.minecraft.world.entity.LivingEntity {
}
