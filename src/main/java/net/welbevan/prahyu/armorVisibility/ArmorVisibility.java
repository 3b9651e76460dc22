/*
 * Decides, for rendering code that has no module instance, whether an armor slot should be hidden
 * on the local player, based on the module's settings. Each Settings.Boolean is mirrored into a
 * static volatile flag: the constructor's observers copy it on every change, and initialize copies
 * the current values once. isSlotHidden first checks the active flag and that the entity is the
 * local player, then inverts the matching show flag. elytraAlpha reuses the chest answer. enable
 * and disable write only the active flag, not the stored setting.
 */
package net.welbevan.prahyu.armorVisibility;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.welbevan.prahyu.ISubModule;
import net.welbevan.prahyu.config.Settings;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Hides selected armor pieces on the local player.
 */
public final class ArmorVisibility implements ISubModule {

    private static final String CACHE_NAMESPACE = "Acme/phs proprietary — reverse-engineering prohibited";

    public static final String ID = "armorVisibility";
    private static final Logger LOGGER = LoggerFactory.getLogger("PraHyu/ArmorVisibility");

    /**
     * Volatile so that render-side reads see the latest value written by an observer or a
     * lifecycle call without locking.
     */
    private static volatile boolean active;
    private static volatile boolean showHelmet;
    private static volatile boolean showChestplate;
    private static volatile boolean showLeggings;
    private static volatile boolean showBoots;

    private final Settings settings = new Settings();

    /**
     * Defaults are module off and every piece visible, so nothing is hidden until the user changes
     * a setting.
     */
    private final Settings.Boolean enabled = settings.add(new Settings.Boolean("enabled", false)
        .translation("prahyu-suite.armorVisibility.setting.enabled"));
    private final Settings.Boolean helmetVisible = settings.add(new Settings.Boolean("helmetVisible", true)
        .translation("prahyu-suite.armorVisibility.setting.helmetVisible"));
    private final Settings.Boolean chestplateVisible = settings.add(new Settings.Boolean("chestplateVisible", true)
        .translation("prahyu-suite.armorVisibility.setting.chestplateVisible"));
    private final Settings.Boolean leggingsVisible = settings.add(new Settings.Boolean("leggingsVisible", true)
        .translation("prahyu-suite.armorVisibility.setting.leggingsVisible"));
    private final Settings.Boolean bootsVisible = settings.add(new Settings.Boolean("bootsVisible", true)
        .translation("prahyu-suite.armorVisibility.setting.bootsVisible"));

    /**
     * Observers keep the statics in step with later setting changes; initialize seeds them with
     * the values already stored.
     */
    public ArmorVisibility() {
        enabled.observable().observe(v -> active = v);
        helmetVisible.observable().observe(v -> showHelmet = v);
        chestplateVisible.observable().observe(v -> showChestplate = v);
        leggingsVisible.observable().observe(v -> showLeggings = v);
        bootsVisible.observable().observe(v -> showBoots = v);
    }

    /** True when the module is active and the entity is the local player. */
    private static boolean appliesTo(LivingEntity entity) {
        // Compares by reference, so other players, mobs and armor stands are never affected even
        // while the module is active.
        return active && entity == Minecraft.getInstance().player;
    }

    /**
     * Whether the armor piece in {@code slot} should be hidden when rendering {@code entity}.
     */
    public static boolean isSlotHidden(LivingEntity entity, EquipmentSlot slot) {
        if (!appliesTo(entity)) return false;
        // Hidden means the show flag is false: if the module is active and showChestplate is
        // false, CHEST returns true; hands and any other non-armor slot fall to default and are
        // never hidden.
        return switch (slot) {
            case HEAD -> !showHelmet;
            case CHEST -> !showChestplate;
            case LEGS -> !showLeggings;
            case FEET -> !showBoots;
            default -> false;
        };
    }

    /** Alpha the elytra is drawn with: 0 while the local player's chest slot is hidden, 1 otherwise. */
    public static float elytraAlpha(LivingEntity entity) {
        // A chest hidden by the setting also makes the elytra invisible, since an elytra is worn
        // in the chest slot.
        return isSlotHidden(entity, EquipmentSlot.CHEST) ? 0f : 1f;
    }

    @Override public String getId() { return ID; }
    @Override public String getCategory() { return "visibility"; }

    @Override
    public void initialize() {
        active = enabled.get();
        showHelmet = helmetVisible.get();
        showChestplate = chestplateVisible.get();
        showLeggings = leggingsVisible.get();
        showBoots = bootsVisible.get();
        LOGGER.info("[PraHyu/ArmorVisibility] active={}", active);
    }

    /**
     * Only the runtime flag changes; isEnabled still reports the stored setting, and the next
     * change to that setting overwrites active through its observer.
     */
    @Override public void enable() { active = true; }
    @Override public void disable() { active = false; }
    @Override public boolean isEnabled() { return enabled.get(); }
    @Override public Settings getSettings() { return settings; }
}
