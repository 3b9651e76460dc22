// Stand-in for Minecraft's GameRenderer: holds the main camera and fires the level pass's events; draws nothing.
package net.minecraft.client.renderer;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.fabricmc.fabric.api.client.rendering.v1.level.BlockOutlineState;
import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderEvents;
import net.minecraft.client.Camera;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.core.BlockPos;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

import org.joml.Matrix4f;

public class GameRenderer {
    private final Camera mainCamera = new Camera();
    public final ItemInHandRenderer itemInHandRenderer = new ItemInHandRenderer();
    /** What the last level pass submitted (stand-in helper). */
    public LevelFrame levelFrame = new LevelFrame();

    public Camera mainCamera() {
        return mainCamera;
    }

    /**
     * Draws the level (the stand-in draws nothing): the projection from the FOV, the camera, the
     * outline of the block aimed at, the translucent features, then the hands.
     */
    public void renderLevel(DeltaTracker deltaTracker) {
        float partialTick = deltaTracker.getGameTimeDeltaPartialTick(false);
        // The aspect ratio is fixed at 16:9 here; Minecraft uses the window's width over its
        // height.
        Matrix4f projection = new Matrix4f().perspective(
                (float) Math.toRadians(getFov(mainCamera, partialTick, true)), 16.0F / 9.0F, 0.05F, 1024.0F);
        mainCamera.alignWithEntity(partialTick);
        levelFrame = new LevelFrame();
        LevelRenderContext context = LevelRenderContext.of(new PoseStack(), levelFrame);
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.hitResult instanceof BlockHitResult hit && hit.getType() == HitResult.Type.BLOCK
                && shouldRenderBlockOutline()) {
            BlockPos pos = hit.getBlockPos();
            BlockOutlineState state = new BlockOutlineState(pos, minecraft.level.getBlockState(pos).getShape(minecraft.level, pos));
            // A listener returning false has drawn its own outline instead of the vanilla one.
            levelFrame.blockOutline = LevelRenderEvents.BEFORE_BLOCK_OUTLINE.invoker().beforeBlockOutline(context, state);
        }
        LevelRenderEvents.AFTER_TRANSLUCENT_FEATURES.invoker().afterTranslucentFeatures(context);
        renderItemInHand(partialTick, projection);
    }

    private void renderItemInHand(float partialTick, Matrix4f projection) {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.player == null) return;
        // The hands are always drawn at full brightness here; Minecraft uses the light at the
        // player and skips them outside first person.
        itemInHandRenderer.submitHandsWithItems(partialTick, new PoseStack(), new SubmitNodeCollector() {},
                minecraft.player, 0xF000F0);
    }

    /** The field of view in degrees: the FOV option, or 70 where the option does not apply. */
    public float getFov(Camera camera, float partialTick, boolean useFovSetting) {
        // The option is used unscaled here; Minecraft also scales it by the FOV modifier and
        // narrows it in fluids.
        return useFovSetting ? Minecraft.getInstance().options.fov().get() : 70.0F;
    }

    /** Whether the outline of the block aimed at is drawn. */
    public boolean shouldRenderBlockOutline() {
        // Only the presence of a player is checked here; Minecraft also checks the hidden HUD, the
        // camera entity and the game mode.
        return Minecraft.getInstance().player != null;
    }

    /** The collector of a level pass: draws nothing, but keeps what was submitted to it. */
    public static class LevelFrame implements SubmitNodeCollector {
        /** Geometry submitted: its render type and how many vertices it wrote. */
        public record Geometry(RenderType type, int vertices) {
        }

        /** Text submitted: its plain text and ARGB colour. */
        public record Text(String text, int color) {
        }

        public final List<Geometry> geometry = new ArrayList<>();
        public final List<Text> texts = new ArrayList<>();
        /** Whether the vanilla outline of the block aimed at was drawn. */
        public boolean blockOutline;

        @Override
        public void submitCustomGeometry(PoseStack poseStack, RenderType renderType, CustomGeometryRenderer renderer) {
            int[] vertices = {0};
            renderer.render(poseStack.last(), new VertexConsumer() {
                public VertexConsumer addVertex(float x, float y, float z) { vertices[0]++; return this; }
                public VertexConsumer setColor(float red, float green, float blue, float alpha) { return this; }
                public VertexConsumer setNormal(float x, float y, float z) { return this; }
                public VertexConsumer setLineWidth(float width) { return this; }
            });
            geometry.add(new Geometry(renderType, vertices[0]));
        }

        @Override
        public void submitText(PoseStack poseStack, float x, float y, FormattedCharSequence text, boolean dropShadow,
                               Font.DisplayMode displayMode, int lightCoords, int color, int backgroundColor,
                               int outlineColor) {
            texts.add(new Text(text.text(), color));
        }
    }
}
