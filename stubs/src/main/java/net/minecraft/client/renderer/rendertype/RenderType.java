// Stand-in for Minecraft's RenderType: a named kind of geometry; the stand-in draws nothing.
package net.minecraft.client.renderer.rendertype;

public class RenderType {
    private final String name;

    public RenderType(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
