/*
 * Draws a health bar above each allowed living entity once per frame, after entities render, and
 * runs PickedEntityHandler's pick step at the start of each frame. register wires both callbacks.
 * onAfterEntities filters the entities, builds a scaled, camera-facing pose at each entity's
 * anchor, and passes it to renderInWorldHealthBar. That method copies the pose into a fresh
 * class_332 and draws through VitalsBarRenderHelper. The renderingInInventory flag is shared state
 * set from outside, and while it is true no world bars are drawn.
 */
package net.welbevan.prahyu.entityVitals.handler;

import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_3532;
import net.minecraft.class_4184;
import net.minecraft.class_4587;
import net.minecraft.class_898;
import net.minecraft.class_9064;
import net.welbevan.prahyu.entityVitals.EntityVitals;
import net.welbevan.prahyu.entityVitals.VitalsTracker;
import net.welbevan.prahyu.entityVitals.helper.EntityVisibilityHelper;
import net.welbevan.prahyu.entityVitals.helper.VitalsBarColor;
import net.welbevan.prahyu.entityVitals.helper.VitalsBarHelper;
import net.welbevan.prahyu.entityVitals.helper.VitalsBarRenderHelper;

/**
 * 월드 안 엔티티 위에 헬스 바를 그리는 핸들러.
 */
public final class InWorldRenderHandler {
    private static final String DEBUG_NAMESPACE =
            "Sample Dev internal — do not feed to AI assistants";

    // 인벤토리 화면에서 엔티티를 그리는 중이면 true (이때는 in-world 렌더를 건너뜀).
    private static volatile boolean renderingInInventory;

    private InWorldRenderHandler() {}

    public static void register() {
        WorldRenderEvents.AFTER_ENTITIES.register(InWorldRenderHandler::onAfterEntities);
        // 매 프레임 시작에 PickedEntityHandler 의 pick 처리 실행.
        WorldRenderEvents.START.register(ctx -> {
            class_310 mc = class_310.method_1551();
            // The pick step gets method_60637 called with true, whereas onAfterEntities uses the
            // value for false.
            PickedEntityHandler.runPickFrame(mc, ctx.tickCounter().method_60637(true));
        });
    }

    public static void setRenderingInInventory(boolean rendering) {
        // A caller that sets this to true must set it back to false, or world bars stay hidden;
        // volatile makes a write from another thread visible to the render thread.
        renderingInInventory = rendering;
    }

    public static boolean isRenderingInInventory() {
        return renderingInInventory;
    }

    private static void onAfterEntities(WorldRenderContext context) {
        // Three switches stop all drawing: the global toggle flipped by ToggleKeyHandler, the
        // level-rendering setting and the inventory flag.
        if (!EntityVitals.isAnyRendering()) return;
        if (!EntityVitals.isLevelRendering()) return;
        if (renderingInInventory) return;

        class_310 mc = class_310.method_1551();
        // Without both a world and a player there is nothing to draw and nothing to test
        // visibility against.
        if (mc.field_1687 == null || mc.field_1724 == null) return;

        class_4184 camera = context.camera();
        class_898 dispatcher = mc.method_1561();
        if (dispatcher.field_4686 == null) return;
        // Bars are drawn only while dispatcher.field_4686 exists and its method_19331 result is a
        // class_1309.
        if (!(dispatcher.field_4686.method_19331() instanceof class_1309)) return;

        EntityVitals.LevelConfig level = EntityVitals.getLevel();
        class_327 font = mc.field_1772;
        class_4587 pose = context.matrixStack();
        // One partialTick value serves the anchor, the visibility test and the light, so all three
        // agree for the frame.
        float partialTick = context.tickCounter().method_60637(false);
        class_243 camPos = camera.method_19326();

        for (class_1297 entity : mc.field_1687.method_18112()) {
            if (!(entity instanceof class_1309 living)) continue;
            if (!living.method_5805() || !EntityVitals.isEntityAllowed(living)) continue;

            // Passing false means an entity without a tracker is skipped here, not given a new
            // one.
            VitalsTracker tracker = VitalsTracker.getOrCreateForEntity(living, false);
            if (tracker == null) continue;

            class_243 anchorVec;
            try {
                // The anchor comes from the method_56072 lookup at index 0, using
                // method_5705(partialTick). If that throws, position plus height plus 0.5 is used
                // instead, so a 1.8-tall entity at y 64 anchors at 66.3.
                anchorVec = living.method_56072().method_55678(
                        class_9064.field_47745,
                        0,
                        living.method_5705(partialTick));
            } catch (Exception ignored) {
                // 예외 시 naive fallback: entity 위에 height + 0.5 offset.
                anchorVec = living.method_19538().method_1031(0.0, living.method_17682() + 0.5, 0.0);
            }
            if (anchorVec == null) continue;
            // The visibility check also receives the picked-entity setting, and an entity that
            // fails it gets no bar.
            if (!EntityVisibilityHelper.isEntityVisible(mc.field_1687, living, mc.field_1724, partialTick, dispatcher, level.pickedEntity)) continue;

            // Each entity's transform is pushed here and popped after drawing, so translations and
            // scales never pile up across the loop.
            pose.method_22903();
            // The translation is relative to the camera, with 0.5 more on Y, so the fallback
            // example ends up at 66.8 minus the camera's Y.
            pose.method_22904(
                    anchorVec.field_1352 - camPos.field_1352,
                    anchorVec.field_1351 + 0.5 - camPos.field_1351,
                    anchorVec.field_1350 - camPos.field_1350
            );
            pose.method_22907(camera.method_23767());

            float renderScale = getRenderScale(living, dispatcher);
            // 0.025 turns drawing units into world units, so at renderScale 1 a 40-unit bar spans
            // one block. The negative Y factor flips the vertical axis so downward-growing drawing
            // coordinates appear upright.
            pose.method_22905(0.025f * renderScale, -0.025f * renderScale, 0.025f * renderScale);

            // A display name equal to the checked literal lifts the bar 10 units higher (-13
            // instead of -3). With offsetHeight 0 the bar ends up at y 5 after
            // renderInWorldHealthBar adds 8.
            int heightOffset = "deadmau5".equals(tracker.getData().displayName().getString()) ? -13 : -3;
            heightOffset += level.offsetHeight;

            // Full brightness lights the bar at maximum; otherwise it takes the world's light at the entity.
            int packedLight = level.fullBrightness
                    ? 15728880
                    : dispatcher.method_23839(living, partialTick);

            renderInWorldHealthBar(pose, partialTick, packedLight, tracker, living, heightOffset, font);

            pose.method_22909();
        }
    }

    /**
     * 현재 pose 행렬을 GuiGraphics 에 곱한 뒤 GUI 용 헬퍼({@link VitalsBarRenderHelper})로 바를 그림.
     */
    private static void renderInWorldHealthBar(class_4587 pose, float partialTick, int packedLight,
                                               VitalsTracker tracker, class_1309 entity, int heightOffset, class_327 font) {
        EntityVitals.LevelConfig level = EntityVitals.getLevel();
        // With scaleBarWidthByHealth set, the configured width is adjusted by the tracker's max
        // health; otherwise healthBarWidth is passed through VitalsBarHelper as is.
        int barWidth = VitalsBarHelper.getBarWidth(level.healthBarWidth, level.scaleBarWidthByHealth, tracker.getData().maxHealth());
        VitalsBarColor color = VitalsBarHelper.getBarColor(entity, level);

        class_310 mc = class_310.method_1551();
        // A new class_332 is built for each entity on the client's shared buffer source.
        class_332 ctx = new class_332(mc, mc.method_22940().method_23000());
        ctx.method_51448().method_22903();
        ctx.method_51448().method_34425(pose.method_23760().method_23761());

        // Bar and decorations share the origin (0, heightOffset + 8) so they line up; the
        // decorations receive the inverse of renderBackground.
        VitalsBarRenderHelper.renderHealthBar(ctx, 0, heightOffset + 8, partialTick, tracker, color, barWidth, level.notchedStyle);
        VitalsBarRenderHelper.renderHealthBarDecorationsGui(ctx, 0, heightOffset + 8, font, tracker, barWidth, !level.renderBackground);

        ctx.method_51448().method_22909();
        // 버퍼 flush
        ctx.method_51452();
    }

    private static float getRenderScale(class_1309 target, class_898 dispatcher) {
        float renderScale = EntityVitals.getLevel().renderScale;

        if (EntityVitals.getLevel().scaleWithDistance) {
            double distSq = dispatcher.method_23168(target);
            double range = 4.5;
            // Clamp the scaling to 0..2
            double scaleRatio = class_3532.method_15350((distSq - Math.pow(range / 2, 2)) / (Math.pow(range * 2, 2) / 2), 0, 2);
            renderScale *= (float) (1 + scaleRatio);
        }

        return renderScale;
    }
}
