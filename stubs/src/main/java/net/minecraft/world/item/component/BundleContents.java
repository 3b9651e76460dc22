// Stand-in for Minecraft's BundleContents.
package net.minecraft.world.item.component;

public class BundleContents {
}
