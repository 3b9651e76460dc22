// Stand-in for Minecraft's GameRenderer: holds the main camera; draws nothing.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Camera;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;

import org.joml.Matrix4f;

public class GameRenderer {
    private final Camera mainCamera = new Camera();
    public final ItemInHandRenderer itemInHandRenderer = new ItemInHandRenderer();

    public Camera mainCamera() {
        return mainCamera;
    }

    /** Draws the level (the stand-in draws nothing): the projection from the FOV, the camera, then the hands. */
    public void renderLevel(DeltaTracker deltaTracker) {
        float partialTick = deltaTracker.getGameTimeDeltaPartialTick(false);
        Matrix4f projection = new Matrix4f().perspective(
                (float) Math.toRadians(getFov(mainCamera, partialTick, true)), 16.0F / 9.0F, 0.05F, 1024.0F);
        mainCamera.alignWithEntity(partialTick);
        renderItemInHand(partialTick, projection);
    }

    private void renderItemInHand(float partialTick, Matrix4f projection) {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.player == null) return;
        itemInHandRenderer.submitHandsWithItems(partialTick, new PoseStack(), new SubmitNodeCollector() {},
                minecraft.player, 0xF000F0);
    }

    /** The field of view in degrees: the FOV option, or 70 where the option does not apply. */
    public float getFov(Camera camera, float partialTick, boolean useFovSetting) {
        return useFovSetting ? Minecraft.getInstance().options.fov().get() : 70.0F;
    }

    /** Whether the outline of the block aimed at is drawn. */
    public boolean shouldRenderBlockOutline() {
        return Minecraft.getInstance().player != null;
    }
}
