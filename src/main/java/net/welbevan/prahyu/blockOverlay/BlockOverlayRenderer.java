package net.welbevan.prahyu.blockOverlay;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.List;

import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.welbevan.prahyu.freecam.FreecamBridge;

import org.joml.Matrix4f;

/**
 * Renderer for the Block Overlay sub-feature: draws the outline before the
 * vanilla block outline and the translucent fill after translucent features.
 */
public final class BlockOverlayRenderer {

    /**
     * Static, so the last instance passed to register() wins. The listeners read this field on
     * every call, not the argument captured at registration.
     */
    private static BlockOverlay module;

    private BlockOverlayRenderer() {}

    public static void register(BlockOverlay m) {
        module = m;

        // In this event, returning true keeps the vanilla outline and returning false suppresses
        // it. Every early exit returns true, so vanilla draws whenever this overlay does not.
        LevelRenderEvents.BEFORE_BLOCK_OUTLINE.register((ctx, state) -> {
            if (module == null || !module.isActive()) return true;
            // Freecam: leave the outline to vanilla.
            if (FreecamBridge.isActive()) return true;
            if (state == null || state.shape() == null || state.pos() == null
                    || state.shape().isEmpty()) return true;

            renderOutline(ctx, state.pos(), state.shape());
            // The custom outline is already submitted by now. With cancelVanilla set, false hides
            // the vanilla one, so only ours shows.
            return !module.shouldCancelVanilla();
        });

        LevelRenderEvents.AFTER_TRANSLUCENT_FEATURES.register(BlockOverlayRenderer::renderFillPass);
    }

    /**
     * Draws the shape's edges as lines. An edge is skipped when the shape's surface is flat (or
     * absent) across it at any of three sample points along it, so seams between adjoining boxes
     * are not drawn while outer and inward corners are.
     */
    private static void renderOutline(LevelRenderContext ctx, BlockPos pos, VoxelShape shape) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null) return;

        int argb = module.outlineColor();
        // The effective alpha is the colour's alpha times the opacity setting. For example, alpha
        // 0x80 (about 0.502) at opacity 0.5 gives about 0.251. At zero nothing is submitted.
        float a = ((argb >> 24) & 0xFF) / 255.0f * module.outlineOpacity();
        if (a <= 0.0f) return;
        float r = ((argb >> 16) & 0xFF) / 255.0f;
        float g = ((argb >>  8) & 0xFF) / 255.0f;
        float b = ( argb        & 0xFF) / 255.0f;
        float lw = module.outlineWidth();

        Vec3 cam = mc.gameRenderer.mainCamera().position();
        // The offsets are taken in double before the later float casts. That keeps vertices
        // camera-relative and precise far from the origin: block x 30000000 with camera x
        // 29999999.5 gives 0.5.
        double ox = pos.getX() - cam.x;
        double oy = pos.getY() - cam.y;
        double oz = pos.getZ() - cam.z;

        PoseStack matrices = ctx.poseStack();
        List<AABB> boxes = shape.toAabbs();
        // How far beside an edge the shape is probed, well past any rounding of the box faces.
        final double EPS = 1e-3;
        ctx.submitNodeCollector().submitCustomGeometry(matrices, RenderTypes.lines(),
                (entry, lines) -> {
                    Matrix4f m = entry.pose();
                    shape.forAllEdges((x1, y1, z1, x2, y2, z2) -> {
                        // Samples sit at 25%, 50% and 75% along the edge. An edge from x 0 to 1 is
                        // tested at 0.25, 0.5 and 0.75, so the endpoints, which adjoining boxes
                        // share, do not decide.
                        double s1x = x1 * 0.75 + x2 * 0.25, s1y = y1 * 0.75 + y2 * 0.25, s1z = z1 * 0.75 + z2 * 0.25;
                        double s2x = (x1 + x2) * 0.5, s2y = (y1 + y2) * 0.5, s2z = (z1 + z2) * 0.5;
                        double s3x = x1 * 0.25 + x2 * 0.75, s3y = y1 * 0.25 + y2 * 0.75, s3z = z1 * 0.25 + z2 * 0.75;
                        boolean alongX = x1 != x2, alongY = y1 != y2;
                        if (isFlat(boxes, s1x, s1y, s1z, alongX, alongY, EPS)
                                || isFlat(boxes, s2x, s2y, s2z, alongX, alongY, EPS)
                                || isFlat(boxes, s3x, s3y, s3z, alongX, alongY, EPS)) return;
                        float fx1 = (float) (x1 + ox);
                        float fy1 = (float) (y1 + oy);
                        float fz1 = (float) (z1 + oz);
                        float fx2 = (float) (x2 + ox);
                        float fy2 = (float) (y2 + oy);
                        float fz2 = (float) (z2 + oz);
                        // Line normal: the normalized edge direction.
                        float dx = fx2 - fx1;
                        float dy = fy2 - fy1;
                        float dz = fz2 - fz1;
                        float len = (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
                        // A zero-length edge keeps its unnormalized direction. This avoids
                        // dividing by a near-zero length.
                        if (len > 0.0001f) {
                            dx /= len;
                            dy /= len;
                            dz /= len;
                        }
                        addLine(lines, m, fx1, fy1, fz1, fx2, fy2, fz2, dx, dy, dz, r, g, b, a, lw);
                    });
                });
    }

    /**
     * Whether the shape shows no corner at a point of an edge: of the four points just beside it
     * (d away in each of the two axes across the edge), the ones on each side of one axis are
     * filled alike. A seam between two boxes on one face is flat; an outer corner fills one of
     * the four, an inward corner such as a stair step three, and both are drawn.
     */
    private static boolean isFlat(List<AABB> boxes, double x, double y, double z,
                                  boolean alongX, boolean alongY, double d) {
        // u and v: the two axes across the edge.
        double ux = alongX ? 0 : d, uy = alongX ? d : 0;
        double vy = alongX || alongY ? 0 : d, vz = alongX || alongY ? d : 0;
        boolean pp = countContaining(boxes, x + ux, y + uy + vy, z + vz, 0) > 0;
        boolean pm = countContaining(boxes, x + ux, y + uy - vy, z - vz, 0) > 0;
        boolean mp = countContaining(boxes, x - ux, y - uy + vy, z + vz, 0) > 0;
        boolean mm = countContaining(boxes, x - ux, y - uy - vy, z - vz, 0) > 0;
        return (pp == pm && mp == mm) || (pp == mp && pm == mm);
    }

    /**
     * Bounds are inclusive and widened by eps on every side. A point on the face shared by two
     * touching boxes therefore counts 2.
     */
    private static int countContaining(List<net.minecraft.world.phys.AABB> boxes,
                                       double x, double y, double z, double eps) {
        int n = 0;
        for (net.minecraft.world.phys.AABB bb : boxes) {
            if (x >= bb.minX - eps && x <= bb.maxX + eps &&
                y >= bb.minY - eps && y <= bb.maxY + eps &&
                z >= bb.minZ - eps && z <= bb.maxZ + eps) {
                n++;
            }
        }
        return n;
    }

    private static void addLine(VertexConsumer buf, Matrix4f m,
                                 float x1, float y1, float z1,
                                 float x2, float y2, float z2,
                                 float nx, float ny, float nz,
                                 float r, float g, float b, float a, float lw) {
        buf.addVertex(m, x1, y1, z1).setColor(r, g, b, a).setNormal(nx, ny, nz).setLineWidth(lw);
        buf.addVertex(m, x2, y2, z2).setColor(r, g, b, a).setNormal(nx, ny, nz).setLineWidth(lw);
    }

    /** Whether Iris is loaded. When true, the fill pass is skipped. */
    private static final boolean IRIS_LOADED =
            FabricLoader.getInstance().isModLoaded("iris");

    private static void renderFillPass(LevelRenderContext ctx) {
        if (module == null || !module.isActive()) return;
        if (FreecamBridge.isActive()) return;
        if (IRIS_LOADED) return;
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null) return;
        HitResult hit = mc.hitResult;
        // A BlockHitResult can still be a miss, so the type is checked as well.
        if (!(hit instanceof BlockHitResult bhr)) return;
        if (bhr.getType() != HitResult.Type.BLOCK) return;

        BlockPos pos = bhr.getBlockPos();
        BlockState state = mc.level.getBlockState(pos);
        // Air has no block to fill, so the pass stops here.
        if (state.isAir()) return;

        int argb = module.fillColor();
        float a = ((argb >> 24) & 0xFF) / 255.0f * module.fillOpacity();
        if (a <= 0.0f) return;
        float r = ((argb >> 16) & 0xFF) / 255.0f;
        float g = ((argb >>  8) & 0xFF) / 255.0f;
        float b = ( argb        & 0xFF) / 255.0f;

        // One quad per face of each box in the block's shape.
        VoxelShape shape = state.getShape(mc.level, pos);
        if (shape == null || shape.isEmpty()) return;

        Vec3 cam = mc.gameRenderer.mainCamera().position();
        PoseStack matrices = ctx.poseStack();

        // This translation replaces the per-vertex offset the outline uses, so box coordinates
        // stay block-local. popPose() must follow on the same path.
        matrices.pushPose();
        matrices.translate(pos.getX() - cam.x, pos.getY() - cam.y, pos.getZ() - cam.z);

        // Slight inflate so the fill sits just outside the block faces.
        final float INFLATE = 0.002f;

        ctx.submitNodeCollector().submitCustomGeometry(
                matrices,
                RenderTypes.debugFilledBox(),
                (entry, buf) -> {
                    Matrix4f matrix = entry.pose();
                    shape.forAllBoxes((minX, minY, minZ, maxX, maxY, maxZ) -> {
                        float x1 = (float) minX - INFLATE;
                        float y1 = (float) minY - INFLATE;
                        float z1 = (float) minZ - INFLATE;
                        float x2 = (float) maxX + INFLATE;
                        float y2 = (float) maxY + INFLATE;
                        float z2 = (float) maxZ + INFLATE;

                        // -Z face (z = z1)
                        quad(buf, matrix, r, g, b, a,
                                x1, y1, z1,   x1, y2, z1,   x2, y2, z1,   x2, y1, z1);
                        // +Z face (z = z2)
                        quad(buf, matrix, r, g, b, a,
                                x2, y1, z2,   x2, y2, z2,   x1, y2, z2,   x1, y1, z2);
                        // -X face (x = x1)
                        quad(buf, matrix, r, g, b, a,
                                x1, y1, z2,   x1, y2, z2,   x1, y2, z1,   x1, y1, z1);
                        // +X face (x = x2)
                        quad(buf, matrix, r, g, b, a,
                                x2, y1, z1,   x2, y2, z1,   x2, y2, z2,   x2, y1, z2);
                        // +Y top face (y = y2)
                        quad(buf, matrix, r, g, b, a,
                                x1, y2, z1,   x1, y2, z2,   x2, y2, z2,   x2, y2, z1);
                        // -Y bottom face (y = y1)
                        quad(buf, matrix, r, g, b, a,
                                x1, y1, z2,   x1, y1, z1,   x2, y1, z1,   x2, y1, z2);
                    });
                });
        matrices.popPose();
    }

    /** Emits one flat-colored quad from four vertices. */
    private static void quad(VertexConsumer buf, Matrix4f m,
                              float r, float g, float b, float a,
                              float x1, float y1, float z1,
                              float x2, float y2, float z2,
                              float x3, float y3, float z3,
                              float x4, float y4, float z4) {
        // Vertices must go in order around the face so the four form one quad.
        buf.addVertex(m, x1, y1, z1).setColor(r, g, b, a);
        buf.addVertex(m, x2, y2, z2).setColor(r, g, b, a);
        buf.addVertex(m, x3, y3, z3).setColor(r, g, b, a);
        buf.addVertex(m, x4, y4, z4).setColor(r, g, b, a);
    }
}
