/*
 * Drives the block overlay by firing its Fabric level-render events with a fake
 * SubmitNodeCollector that records each vertex it is given. The tests then check colours, line
 * widths, vertex counts and line ends. One test ticks the whole client instead and reads what the
 * frame submitted, to see when the overlay replaces the game's own outline. Each test turns the
 * module on first, and afterwards resets its settings, removes the test block and clears the hit
 * result, so no state leaks into other tests.
 */
package net.welbevan.prahyu.blockOverlay;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import java.util.ArrayList;
import java.util.List;
import net.fabricmc.fabric.api.client.rendering.v1.level.BlockOutlineState;
import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.welbevan.prahyu.SubModuleRegistry;
import net.welbevan.prahyu.TestGame;
import net.welbevan.prahyu.config.Settings;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class BlockOverlayTest {
    /** Each vertex submitted: its colour's alpha, red, its line width, and its position. */
    final List<float[]> vertices = new ArrayList<>();
    final LevelRenderContext ctx = LevelRenderContext.of(new PoseStack(), new SubmitNodeCollector() {
        @Override
        public void submitCustomGeometry(PoseStack pose, RenderType type, CustomGeometryRenderer renderer) {
            // Renders right away into a recording consumer instead of queuing; setColor and
            // setLineWidth fill in the vertex added most recently, held in v.
            renderer.render(pose.last(), new VertexConsumer() {
                float[] v;
                public VertexConsumer addVertex(float x, float y, float z) { vertices.add(v = new float[] {0, 0, 0, x, y, z}); return this; }
                public VertexConsumer setColor(float r, float g, float b, float a) { v[0] = a; v[1] = r; return this; }
                public VertexConsumer setNormal(float x, float y, float z) { return this; }
                public VertexConsumer setLineWidth(float w) { v[2] = w; return this; }
            });
        }
    });
    /**
     * The block under test; off removes whatever a test placed there.
     */
    final BlockPos pos = new BlockPos(3, 60, 3);
    Settings settings;
    Minecraft mc;

    @BeforeEach
    void on() {
        mc = TestGame.start();
        settings = SubModuleRegistry.get(BlockOverlay.ID).getSettings();
        settings.<Settings.Boolean>find("enabled").set(true);
    }

    @AfterEach
    void off() {
        settings.resetToDefaults();
        mc.level.removeBlock(pos, false);
        mc.hitResult = null;
    }

    boolean outline() {
        // Fires only the outline event with a full cube at pos and returns the event's result,
        // which the tests assert on.
        return LevelRenderEvents.BEFORE_BLOCK_OUTLINE.invoker().beforeBlockOutline(ctx, new BlockOutlineState(pos, Shapes.block()));
    }

    @Test
    void theOutlineAndFillOfTheTargetedBlockUseTheirColoursWidthAndOpacities() {
        // 0x80FF0000 carries alpha 0x80 and full red.
        settings.<Settings.Custom<Integer>>find("outlineColor").set(0x80FF0000);
        settings.<Settings.Number<Float>>find("outlineOpacity").set(0.5f);
        settings.<Settings.Number<Float>>find("outlineWidth").set(4f);
        assertFalse(outline());
        // Twelve cube edges with two ends each give 24 vertices.
        assertEquals(24, vertices.size()); // the cube's 12 edges
        // The submitted alpha is the colour's alpha times the opacity: 128/255 × 0.5 ≈ 0.251.
        assertEquals(0x80 / 255f * 0.5f, vertices.get(0)[0], 1e-6);
        assertEquals(1f, vertices.get(0)[1]);
        assertEquals(4f, vertices.get(0)[2]);

        vertices.clear();
        // The fill is drawn in the after-translucent pass and only for a block that is really
        // targeted, so a stone block and a hit on its top face are set up first.
        mc.level.setBlockAndUpdate(pos, Blocks.STONE.defaultBlockState());
        mc.hitResult = new BlockHitResult(new Vec3(3.5, 61, 3.5), Direction.UP, pos, false);
        LevelRenderEvents.AFTER_TRANSLUCENT_FEATURES.invoker().afterTranslucentFeatures(ctx);
        // Six faces of four corners each also give 24, but these are fill vertices, not line ends.
        assertEquals(24, vertices.size()); // six faces of four corners
        // The fill's alpha is 0.2 with the fill settings left untouched, not the outline's 0.5.
        assertEquals(0.2f, vertices.get(0)[0], 1e-6);
    }

    /** The outline's lines, each as its two ends in block coordinates. */
    List<List<Double>> lines() {
        Vec3 cam = mc.gameRenderer.mainCamera().position();
        // Vertices arrive relative to the camera, so this is the block corner in the same frame;
        // for example, an x of 3.5 − cam.x maps back to 0.5.
        double[] origin = {pos.getX() - cam.x, pos.getY() - cam.y, pos.getZ() - cam.z};
        List<List<Double>> lines = new ArrayList<>();
        // Pairs the recorded vertices in order as the two ends of each line.
        for (int i = 0; i < vertices.size(); i += 2) {
            List<Double> line = new ArrayList<>();
            for (float[] v : List.of(vertices.get(i), vertices.get(i + 1))) {
                // Rounding to three decimals removes float noise, so whole lists can be matched
                // with equals.
                for (int k = 0; k < 3; k++) line.add(Math.round((v[3 + k] - origin[k]) * 1000) / 1000.0);
            }
            lines.add(line);
        }
        return lines;
    }

    @Test
    void aStairStepOutlinesItsInwardCornerButNotTheSeamBetweenItsBoxes() {
        // A half slab filling the bottom, plus a box on its back half (z 0.5 to 1) for the upper
        // step.
        VoxelShape stair = Shapes.or(Shapes.box(0, 0, 0, 1, 0.5, 1), Shapes.box(0, 0.5, 0.5, 1, 1, 1));
        LevelRenderEvents.BEFORE_BLOCK_OUTLINE.invoker().beforeBlockOutline(ctx, new BlockOutlineState(pos, stair));
        // The inner edge where the step rises, at y 0.5 and z 0.5, must be drawn.
        assertTrue(lines().contains(List.of(0.0, 0.5, 0.5, 1.0, 0.5, 0.5)));
        // At z 1 the two boxes' back faces lie in one plane, so the line where they meet is not an
        // edge of the shape and must not be drawn.
        assertFalse(lines().contains(List.of(0.0, 0.5, 1.0, 1.0, 0.5, 1.0)));
    }

    /** What the next frame's level pass submits, with "vanilla outline" last if that was drawn. */
    List<String> frame() {
        // The tick renders a frame; each geometry is then listed as its render type and its vertex
        // count.
        mc.tick();
        List<String> submitted = new ArrayList<>();
        mc.gameRenderer.levelFrame.geometry.forEach(g -> submitted.add(g.type() + " " + g.vertices()));
        if (mc.gameRenderer.levelFrame.blockOutline) submitted.add("vanilla outline");
        return submitted;
    }

    @Test
    void theAimedBlockGetsTheOverlayInsteadOfTheVanillaOutlineUnlessNotCancelledOrOff() {
        mc.level.setBlockAndUpdate(pos, Blocks.STONE.defaultBlockState());
        mc.hitResult = new BlockHitResult(new Vec3(3.5, 61, 3.5), Direction.UP, pos, false);
        // By default the overlay draws outline and fill, and the game's own outline is cancelled.
        assertEquals(List.of("lines 24", "debug_filled_box 24"), frame());
        settings.<Settings.Boolean>find("cancelVanilla").set(false);
        // With cancelVanilla off, all three are drawn.
        assertEquals(List.of("lines 24", "debug_filled_box 24", "vanilla outline"), frame());
        settings.<Settings.Boolean>find("enabled").set(false);
        // With the module off, only the game's own outline is left.
        assertEquals(List.of("vanilla outline"), frame());
    }
}
