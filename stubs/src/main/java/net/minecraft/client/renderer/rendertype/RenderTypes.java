// Stand-in for Minecraft's RenderTypes: the render types the mod submits geometry with.
package net.minecraft.client.renderer.rendertype;

public class RenderTypes {
    private static final RenderType LINES = new RenderType("lines");
    private static final RenderType DEBUG_FILLED_BOX = new RenderType("debug_filled_box");

    public static RenderType lines() {
        return LINES;
    }

    public static RenderType debugFilledBox() {
        return DEBUG_FILLED_BOX;
    }
}
