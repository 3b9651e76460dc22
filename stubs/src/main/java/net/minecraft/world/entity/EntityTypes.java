// Stand-in for Minecraft's EntityTypes.
package net.minecraft.world.entity;

public class EntityTypes {
}
