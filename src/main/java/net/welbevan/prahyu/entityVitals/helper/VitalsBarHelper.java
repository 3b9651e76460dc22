package net.welbevan.prahyu.entityVitals.helper;

import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ambient.AmbientCreature;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.animal.fish.WaterAnimal;
import net.minecraft.world.entity.monster.Enemy;
import net.welbevan.prahyu.entityVitals.EntityVitals;
import net.welbevan.prahyu.entityVitals.VitalsTracker;

/**
 * Stateless helpers for the vitals bar: width, color and notched overlay sprites.
 */
public final class VitalsBarHelper {

    /** Background texture for the notched overlay. */
    private static final Identifier NOTCHED_OVERLAY_BG =
            Identifier.fromNamespaceAndPath("prahyu-suite", "entityvitals/bar/notched_10_background");

    /** Progress texture for the notched overlay. */
    private static final Identifier NOTCHED_OVERLAY_FG =
            Identifier.fromNamespaceAndPath("prahyu-suite", "entityvitals/bar/notched_10_progress");

    private VitalsBarHelper() {}

    /**
     * Maps a base width (1..4) to a pixel width of 47/92/137/182. When
     * {@code scaleBarWidthByHealth} is set, one extra tier is added per 40 max HP above 80,
     * still capped at 4 tiers.
     */
    public static int getBarWidth(int healthBarWidth, boolean scaleBarWidthByHealth, float maxHealth) {
        int extra = 0;
        if (scaleBarWidthByHealth) {
            int baseTiers = 2;
            // Worked numbers: 80 HP gives ceil(2.0) - 2 = 0 extra tiers, 81 HP gives ceil(2.025) -
            // 2 = 1, and 160 HP gives 2. Zero or negative max health clamps to 0 extra.
            extra = Math.max(0, (int) Math.ceil(maxHealth / 40.0f) - baseTiers);
        }
        // The clamp keeps the tier count within 1..4 even when the configured width is outside
        // that range, e.g. 0 becomes 1 and 6 becomes 4.
        int effectiveTiers = Math.max(1, Math.min(4, healthBarWidth + extra));
        // For example, 2 tiers gives 45 * 2 + 2 = 92 px, and 4 tiers gives 182 px.
        return 45 * effectiveTiers + 2;
    }

    /**
     * Convenience overload reading the width settings from the config and the max health
     * from the tracker.
     */
    public static int getBarWidth(VitalsTracker tracker, EntityVitals.GuiConfig cfg) {
        return getBarWidth(cfg.healthBarWidth, cfg.scaleBarWidthByHealth, tracker.getMaxHealth());
    }

    /**
     * Picks a bar color based on mob category.
     * Priority order: Monster → Aquatic → Friendly → Ambient → Misc (fallback).
     */
    public static VitalsBarColor getBarColor(LivingEntity e, EntityVitals.BarColors barColors) {
        // The check order matters because an entity matching several of these types gets the
        // earliest match, so any Enemy is colored as a monster.
        if (e instanceof Enemy) return barColors.monsterColor();
        if (e instanceof WaterAnimal) return barColors.aquaticColor();
        if (e instanceof Animal) return barColors.friendlyColor();
        if (e instanceof AmbientCreature) return barColors.ambientColor();
        return barColors.miscColor();
    }

    /**
     * Variant taking an arbitrary entity and a {@link EntityVitals.GuiConfig}. Falls back to
     * {@code miscColor} when the entity is not a {@link LivingEntity}.
     */
    public static VitalsBarColor getBarColor(Object entity, EntityVitals.GuiConfig config) {
        // The cast assumes the GuiConfig instance is also a BarColors, so the whole config serves
        // as the color source.
        if (entity instanceof LivingEntity le) return getBarColor(le, (EntityVitals.BarColors) config);
        return config.miscColor;
    }

    public static Identifier getNotchedOverlaySprite(boolean background) {
        return background ? NOTCHED_OVERLAY_BG : NOTCHED_OVERLAY_FG;
    }
}
