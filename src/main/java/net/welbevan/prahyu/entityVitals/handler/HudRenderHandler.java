/*
 * Each HUD frame, draws a panel for the living entity picked at the crosshair: an optional profile
 * box with a 3D model, a scaled name, a health bar, and health and armour text. Layout flows
 * through one pos array that each section moves down in order. For right anchors a section is
 * shifted so it ends at the bar's right edge, and the shift is undone before the next section. The
 * width helpers add up the same advances as the render methods, so right-aligned text can be
 * measured before it is drawn.
 */
package net.welbevan.prahyu.entityVitals.handler;

import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.welbevan.prahyu.compat.DrawCompat;
import net.welbevan.prahyu.compat.McCompat;
import net.welbevan.prahyu.entityVitals.AnchorPoint;
import net.welbevan.prahyu.entityVitals.EntityVitals;
import net.welbevan.prahyu.entityVitals.VitalsTracker;
import net.welbevan.prahyu.entityVitals.helper.VitalsBarHelper;
import net.welbevan.prahyu.entityVitals.helper.VitalsBarRenderHelper;

/**
 * Renders all entity-vitals GUI (mob selection profile, health bar, components) on {@link HudElementRegistry}.
 */
public final class HudRenderHandler {

    /**
     * Side of the square profile box. The 47 used for the panel and text offsets is this box plus
     * a 5-pixel gap.
     */
    static final int MOB_SELECTION_SIZE = 42;
    static final float MOB_TITLE_SCALE = 1.5F;
    /**
     * Height of one text line, used as the step between rows.
     */
    static final int LINE_H = 9;

    private static final Identifier MOB_SELECTION_SPRITE =
        Identifier.fromNamespaceAndPath("prahyu-suite", "entityvitals/mob_selection");
    private static final Identifier HEART_CONTAINER_SPRITE =
        Identifier.withDefaultNamespace("hud/heart/container");
    private static final Identifier HEART_FULL_SPRITE =
        Identifier.withDefaultNamespace("hud/heart/full");
    private static final Identifier ARMOR_FULL_SPRITE =
        Identifier.withDefaultNamespace("hud/armor_full");

    private HudRenderHandler() {}

    public static void register() {
        // Appended to the HUD registry, and given the frame's partial tick from the delta tracker.
        HudElementRegistry.addLast(
            Identifier.fromNamespaceAndPath("prahyu-suite", "entity_vitals"),
            (ctx, tracker) -> renderHud(ctx, tracker.getGameTimeDeltaPartialTick(false)));
    }

    private static void renderHud(GuiGraphicsExtractor ctx, float partialTick) {
        // Nothing is drawn unless both the overall switch and GUI rendering are on.
        if (!EntityVitals.isAnyRendering() || !EntityVitals.isGuiRendering()) return;

        Minecraft mc = Minecraft.getInstance();
        if (mc == null || mc.player == null || mc.level == null) return;
        if (McCompat.hudHidden(mc)) return;

        Entity picked = PickedEntityHandler.getCrosshairPickEntity();
        // A null pick also fails this check, so the panel disappears once PickedEntityHandler
        // clears its entity.
        if (!(picked instanceof LivingEntity target)) return;
        if (!EntityVitals.isEntityAllowed(target)) return;

        // A new tracker each frame is enough because VitalsTracker keeps no state.
        VitalsTracker tracker = new VitalsTracker(target);
        EntityVitals.GuiConfig cfg = EntityVitals.getGui();
        Font font = mc.font;

        int barWidth = VitalsBarHelper.getBarWidth(tracker, cfg);
        AnchorPoint anchor = cfg.anchorPoint;
        // The panel area passed to the positioner is the box plus gap (47) plus the bar width, and
        // it is one box tall.
        AnchorPoint.Positioner positioner = anchor.createPositioner(
            mc.getWindow().getGuiScaledWidth(), mc.getWindow().getGuiScaledHeight(),
            47 + barWidth, MOB_SELECTION_SIZE);
        int[] pos = { positioner.getPosX(cfg.offsetWidth), positioner.getPosY(cfg.offsetHeight) };

        // entity profile image
        if (cfg.renderEntityDisplay) {
            // With a right anchor the box goes to the right of the bar, so x moves past the bar
            // and gap and is moved back afterwards. With a left anchor the text column starts 47
            // pixels past the box.
            if (anchor.isRight()) pos[0] += barWidth + 5;
            DrawCompat.drawGuiTexture(ctx, MOB_SELECTION_SPRITE, pos[0], pos[1], MOB_SELECTION_SIZE, MOB_SELECTION_SIZE);
            renderEntity3D(ctx, target, pos[0], pos[1], anchor);
            if (anchor.isRight()) pos[0] -= barWidth + 5; else pos[0] += 47;
        }

        // mob title
        int posXOffset = 0;
        Component mobTitle = target.getDisplayName();
        if (anchor.isRight()) {
            // Right-aligns the scaled name. Bar width 100 and a name 40 pixels wide (60 once
            // scaled) give an offset of 100 − 2 − 60 = 38.
            posXOffset = barWidth - 2 - (int) (font.width(mobTitle) * MOB_TITLE_SCALE);
            pos[0] += posXOffset;
        }
        renderMobTitle(ctx, font, mobTitle, pos[0], pos[1]);
        if (anchor.isRight()) pos[0] -= posXOffset;

        // health bar
        pos[1] += LINE_H + 12;
        // Centre x of the bar: left edge 10 and width 100 give 10 + 50 − 1 = 59.
        int barCenterX = pos[0] + (barWidth / 2) - 1;
        VitalsBarRenderHelper.renderHealthBar(ctx, barCenterX, pos[1], partialTick, tracker, target,
            barWidth, cfg, cfg.notchedStyle);

        // health/armor components
        if (cfg.renderAttributeComponents) {
            // The text row sits 8 pixels below the bar row.
            pos[1] += LINE_H - 1;
            if (anchor.isRight()) {
                // The health and armour widths are summed so the whole row ends at the bar's right
                // edge.
                posXOffset = barWidth - 2
                    - healthComponentWidth(tracker, font, true)
                    - armorComponentWidth(tracker, font);
                pos[0] += posXOffset;
            }
            // The components advance this copy, leaving pos at the row's start for the shift-back
            // below.
            int[] cur = { pos[0], pos[1] };
            renderHealthComponent(ctx, cur, font, tracker, cfg.strongTextOutline, true);
            renderArmorComponent(ctx, cur, font, tracker);
            if (anchor.isRight()) pos[0] -= posXOffset;
        }
    }

    /**
     * Fits the model to a reference box 0.8 wide and 1.8 tall, times 30. A 0.6 × 1.8 box gives
     * scaleWidth 1.33 and scaleHeight 1.0, so scale is 30 and yOffset is 0.5 − 0.2 × 0.15 = 0.47.
     */
    private static void renderEntity3D(GuiGraphicsExtractor ctx, LivingEntity entity, int posX, int posY, AnchorPoint anchor) {
        float bbW = entity.getBbWidth();
        float bbH = entity.getBbHeight();
        // A zero or negative size would divide by zero in the scale factors, so such entities draw
        // no model.
        if (bbW <= 0.0F || bbH <= 0.0F) return;
        float scaleWidth = 0.8F / bbW;
        float scaleHeight = 1.8F / bbH;
        int scale = (int) (Math.min(scaleWidth, scaleHeight) * 30.0F);
        float yOffset = 0.5F - (scaleHeight - 0.8F) * 0.15F;
        int x1 = posX + 4, y1 = posY + 4;
        int x2 = posX + MOB_SELECTION_SIZE - 4, y2 = posY + MOB_SELECTION_SIZE - 4;
        // The model follows a mouse point 49 pixels toward the bar's side: left for right anchors,
        // right otherwise.
        int mouseX = posX + MOB_SELECTION_SIZE / 2 + 49 * (anchor.isRight() ? -1 : 1);
        int mouseY = posY + 10;
        InventoryScreen.extractEntityInInventoryFollowsMouse(ctx, x1, y1, x2, y2, scale, yOffset,
            mouseX, mouseY, entity);
    }

    /**
     * Coordinates are divided by the scale because the text is drawn inside the scaled pose. posX
     * 30 becomes 20, which lands back on 30 on screen. Push and pop keep the scale from reaching
     * later drawing.
     */
    private static void renderMobTitle(GuiGraphicsExtractor ctx, Font font, Component name, int posX, int posY) {
        ctx.pose().pushMatrix();
        ctx.pose().scale(MOB_TITLE_SCALE, MOB_TITLE_SCALE);
        int sx = (int) (posX / MOB_TITLE_SCALE);
        int sy = (int) ((posY + LINE_H - 4) / MOB_TITLE_SCALE);
        ctx.text(font, name, sx, sy, 0xFFFFFFFF, true);
        ctx.pose().popMatrix();
    }

    /**
     * Must match renderHealthComponent: text width, plus a 2-pixel gap and a 9-pixel heart when
     * the sprite is drawn. Health is truncated, so 7.9 of 20 reads "7/20".
     */
    static int healthComponentWidth(VitalsTracker tracker, Font font, boolean renderSprite) {
        String s = (int) tracker.getHealth() + "/" + (int) tracker.getMaxHealth();
        int w = font.width(s);
        if (renderSprite) w += 9 + 2;
        return w;
    }

    /**
     * Zero when there is no armour, matching renderArmorComponent, which then draws nothing.
     * Otherwise: 4 + separator + 4 + number + 2 + 9-pixel icon.
     */
    static int armorComponentWidth(VitalsTracker tracker, Font font) {
        int armor = tracker.getArmor();
        if (armor <= 0) return 0;
        int comWidth = 4 + font.width("|") + 4;
        comWidth += font.width(String.valueOf(armor));
        comWidth += 2 + 9;
        return comWidth;
    }

    /**
     * Advances pos[0] in place so the next component continues the row; pos[1] is left unchanged.
     * The full heart is drawn over the container sprite.
     */
    static void renderHealthComponent(GuiGraphicsExtractor ctx, int[] pos, Font font, VitalsTracker tracker, boolean dropShadow, boolean renderSprite) {
        String s = (int) tracker.getHealth() + "/" + (int) tracker.getMaxHealth();
        MutableComponent comp = Component.literal(s);
        ctx.text(font, comp, pos[0], pos[1], 0xFFFFFFFF, dropShadow);
        pos[0] += font.width(comp);
        if (renderSprite) {
            pos[0] += 2;
            DrawCompat.drawGuiTexture(ctx, HEART_CONTAINER_SPRITE, pos[0], pos[1], 9, 9);
            DrawCompat.drawGuiTexture(ctx, HEART_FULL_SPRITE, pos[0], pos[1], 9, 9);
            pos[0] += 9;
        }
    }

    /**
     * Advances pos[0] by exactly armorComponentWidth when armour is positive.
     */
    static void renderArmorComponent(GuiGraphicsExtractor ctx, int[] pos, Font font, VitalsTracker tracker) {
        int armor = tracker.getArmor();
        if (armor <= 0) return;
        pos[0] += 4;
        Component sep = Component.literal("|");
        ctx.text(font, sep, pos[0], pos[1], 0xFFFFFFFF, true);
        pos[0] += font.width(sep) + 4;
        Component num = Component.literal(String.valueOf(armor));
        ctx.text(font, num, pos[0], pos[1], 0xFFFFFFFF, true);
        pos[0] += font.width(num) + 2;
        DrawCompat.drawGuiTexture(ctx, ARMOR_FULL_SPRITE, pos[0], pos[1], 9, 9);
        pos[0] += 9;
    }

    // ---- Compatibility helpers ----
    public static int getHealthComponentWidth(VitalsTracker tracker, Font font, boolean renderSprite) {
        return healthComponentWidth(tracker, font, renderSprite);
    }

    public static int getArmorComponentWidth(VitalsTracker tracker, Font font) {
        return armorComponentWidth(tracker, font);
    }

    /**
     * Does nothing for any ctx other than GuiGraphicsExtractor. Otherwise it writes the advanced x
     * back into posXRef[0].
     */
    public static void renderHealthComponent(Object ctx, int[] posXRef, int posY, Font font, VitalsTracker tracker, boolean dropShadow, boolean renderSprite) {
        if (ctx instanceof GuiGraphicsExtractor g) {
            int[] p = new int[] { posXRef[0], posY };
            renderHealthComponent(g, p, font, tracker, dropShadow, renderSprite);
            posXRef[0] = p[0];
        }
    }
}
