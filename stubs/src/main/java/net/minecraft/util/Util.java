// Stand-in for Minecraft's Util.
package net.minecraft.util;

public class Util {
}
