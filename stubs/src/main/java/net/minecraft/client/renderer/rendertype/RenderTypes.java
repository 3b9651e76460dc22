// Stand-in for Minecraft's RenderTypes.
package net.minecraft.client.renderer.rendertype;

public class RenderTypes {
}
