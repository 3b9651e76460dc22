// Stand-in for Minecraft's GameRenderer.
package net.minecraft.client.renderer;

public class GameRenderer {
}
