// Stand-in for Minecraft's ResolvableProfile.
package net.minecraft.world.item.component;

public class ResolvableProfile {
}
