package net.welbevan.prahyu.reminders;

import net.minecraft.ChatFormatting;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;

/**
 * Style d'un rappel : couleur du préfixe titre peinte par
 * {@link PraHyuReminderToast#create(String, ReminderToastStyle)}, son de déclenchement,
 * volume et hauteur.
 */
public enum ReminderToastStyle {
    // SILENT n'a pas de son (voir isSilent).
    NORMAL(ChatFormatting.YELLOW, SoundEvents.NOTE_BLOCK_BELL.value(), 1.5f, 1.0f),
    /**
     * Note block sounds are holders in SoundEvents and are unwrapped with value(). The later
     * constants are plain SoundEvent values.
     */
    CHIME(ChatFormatting.YELLOW, SoundEvents.NOTE_BLOCK_CHIME.value(), 1.5f, 1.0f),
    PLING(ChatFormatting.AQUA, SoundEvents.NOTE_BLOCK_PLING.value(), 1.5f, 1.0f),
    HARP(ChatFormatting.WHITE, SoundEvents.NOTE_BLOCK_HARP.value(), 1.5f, 1.0f),
    XYLOPHONE(ChatFormatting.GOLD, SoundEvents.NOTE_BLOCK_XYLOPHONE.value(), 1.5f, 1.0f),
    CHALLENGE(ChatFormatting.LIGHT_PURPLE, SoundEvents.UI_TOAST_CHALLENGE_COMPLETE, 1.0f, 1.0f),
    LEVEL_UP(ChatFormatting.GREEN, SoundEvents.PLAYER_LEVELUP, 1.0f, 1.0f),
    EXPERIENCE(ChatFormatting.GREEN, SoundEvents.EXPERIENCE_ORB_PICKUP, 1.0f, 0.8f),
    ANVIL(ChatFormatting.RED, SoundEvents.ANVIL_LAND, 0.6f, 1.5f),
    AMETHYST(ChatFormatting.LIGHT_PURPLE, SoundEvents.AMETHYST_BLOCK_CHIME, 1.5f, 1.0f),
    BEACON(ChatFormatting.AQUA, SoundEvents.BEACON_ACTIVATE, 0.8f, 1.0f),
    /**
     * SILENT has a null sound and zero volume. Callers must check isSilent before using
     * triggerSound, which returns null here.
     */
    SILENT(ChatFormatting.YELLOW, null, 0.0f, 1.0f);

    private final ChatFormatting titleColor;
    private final SoundEvent sound;
    private final float volume;
    private final float pitch;

    /**
     * Volume and pitch are stored exactly as given, with no range check.
     */
    ReminderToastStyle(final ChatFormatting titleColor, final SoundEvent sound, final float volume, final float pitch) {
        this.titleColor = titleColor;
        this.sound = sound;
        this.volume = volume;
        this.pitch = pitch;
    }

    public ChatFormatting titleColor() {
        return this.titleColor;
    }

    public SoundEvent triggerSound() {
        return this.sound;
    }

    public float volume() {
        return this.volume;
    }

    public float pitch() {
        return this.pitch;
    }

    public boolean isSilent() {
        // Silence depends only on the sound being null, not on the volume being zero.
        return this.sound == null;
    }

    /**
     * Retourne la clé de traduction du préfixe stylisé : la variante challenge pour
     * CHALLENGE et AMETHYST, la variante normale pour les autres styles.
     */
    public String prefixKey() {
        // Any style not listed here, including newly added constants, gets the normal prefix key.
        return (this == CHALLENGE || this == AMETHYST)
                ? "prahyu-suite.reminders.toast.titlePrefix.challenge"
                : "prahyu-suite.reminders.toast.titlePrefix.normal";
    }
}
