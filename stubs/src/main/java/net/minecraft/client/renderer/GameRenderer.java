// Stand-in for Minecraft's GameRenderer: holds the main camera; draws nothing.
package net.minecraft.client.renderer;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;

public class GameRenderer {
    private final Camera mainCamera = new Camera();

    public Camera mainCamera() {
        return mainCamera;
    }

    /** Whether the outline of the block aimed at is drawn. */
    public boolean shouldRenderBlockOutline() {
        return Minecraft.getInstance().player != null;
    }
}
