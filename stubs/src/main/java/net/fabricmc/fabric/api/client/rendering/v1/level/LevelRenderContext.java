// Stand-in for Fabric API's LevelRenderContext: what a level-render listener draws with (the level pose stack and the node collector).
package net.fabricmc.fabric.api.client.rendering.v1.level;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.SubmitNodeCollector;

public interface LevelRenderContext {
    /** The camera-relative pose stack of the level pass. */
    PoseStack poseStack();

    /** Where geometry and text for this pass are submitted. */
    SubmitNodeCollector submitNodeCollector();

    /** A context over the given pose stack and collector (stand-in helper for the client and tests). */
    static LevelRenderContext of(PoseStack poseStack, SubmitNodeCollector collector) {
        return new LevelRenderContext() {
            @Override
            public PoseStack poseStack() {
                return poseStack;
            }

            @Override
            public SubmitNodeCollector submitNodeCollector() {
                return collector;
            }
        };
    }
}
