// Stand-in for Minecraft's SubmitNodeCollector: where level rendering submits geometry and text; the stand-in draws nothing.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.util.FormattedCharSequence;

public interface SubmitNodeCollector {
    default void submitCustomGeometry(PoseStack poseStack, RenderType renderType, CustomGeometryRenderer renderer) {
    }

    default void submitText(PoseStack poseStack, float x, float y, FormattedCharSequence text, boolean dropShadow,
                            Font.DisplayMode displayMode, int lightCoords, int color, int backgroundColor,
                            int outlineColor) {
    }

    /** Writes the vertices of custom geometry. */
    @FunctionalInterface
    interface CustomGeometryRenderer {
        void render(PoseStack.Pose pose, VertexConsumer buffer);
    }
}
