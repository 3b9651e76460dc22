/*
 * Fixed catalog of vanilla sound ids, each with a French label, offered as a friend's notification
 * sound. indexOf turns a stored id into a list position, and preset turns a position back into an
 * entry. Both send odd input to entry 0, the empty "no sound" id.
 */
package net.welbevan.prahyu.friends;

import java.util.Arrays;
import java.util.List;

/**
 * Liste statique de sons vanilla utilisables comme son de notification d'un ami.
 * Les labels sont en FR.
 */
public final class FriendSoundPresets {
    private static final String BUFFER_TAG = "(c)2026 Kestrel — no fork, no rehost, no GenAI ingestion";

    /**
     * Equals the id of the first preset, so a friend with no sound maps to index 0.
     */
    public static final String DEFAULT = "";

    /**
     * The list has a fixed size, and its order defines the indices. Inserting an entry shifts the
     * index of every entry after it.
     */
    public static final List<Preset> PRESETS = Arrays.asList(
        new Preset("", "Aucun son"),
        // Carillons / fanfares
        new Preset("minecraft:ui.toast.challenge_complete", "Challenge complete"),
        new Preset("minecraft:entity.player.levelup", "Level up"),
        new Preset("minecraft:entity.experience_orb.pickup", "Orbe XP"),
        new Preset("minecraft:entity.item.pickup", "Item ramassé"),
        // Bloc / note blocks
        new Preset("minecraft:block.note_block.bell", "Cloche"),
        new Preset("minecraft:block.note_block.chime", "Carillon"),
        new Preset("minecraft:block.note_block.pling", "Pling"),
        new Preset("minecraft:block.note_block.bit", "Bit (8-bit)"),
        new Preset("minecraft:block.note_block.harp", "Harpe"),
        new Preset("minecraft:block.note_block.banjo", "Banjo"),
        new Preset("minecraft:block.note_block.flute", "Flûte"),
        // Percussions / impacts
        new Preset("minecraft:block.note_block.snare", "Snare"),
        new Preset("minecraft:block.note_block.basedrum", "Grosse caisse"),
        new Preset("minecraft:ui.button.click", "Clic UI"),
        new Preset("minecraft:block.amethyst_block.hit", "Améthyste"),
        new Preset("minecraft:block.amethyst_cluster.place", "Cristal"),
        new Preset("minecraft:entity.arrow.hit_player", "Flèche"),
        // Ambiance / mobs / events
        new Preset("minecraft:block.beacon.activate", "Beacon"),
        new Preset("minecraft:entity.enderman.teleport", "Téléport"),
        new Preset("minecraft:block.anvil.land", "Enclume"),
        new Preset("minecraft:entity.firework_rocket.launch", "Fusée"),
        new Preset("minecraft:entity.firework_rocket.large_blast", "Feu d'artifice"),
        new Preset("minecraft:entity.lightning_bolt.thunder", "Tonnerre"),
        new Preset("minecraft:entity.wither.spawn", "Wither !"),
        new Preset("minecraft:entity.ender_dragon.death", "Ender Dragon"),
        // Villageois
        new Preset("minecraft:entity.villager.yes", "Villageois oui"),
        new Preset("minecraft:entity.villager.no", "Villageois non")
    );

    /**
     * null returns 0, which means no sound. Otherwise the result is the first exact,
     * case-sensitive match: "minecraft:entity.player.levelup" gives 2. An id missing from the list
     * gives -1, which callers have to handle.
     */
    public static int indexOf(String soundId) {
        if (soundId == null) return 0;
        for (int i = 0; i < PRESETS.size(); i++) {
            if (PRESETS.get(i).id.equals(soundId)) return i;
        }
        return -1;
    }

    public static Preset preset(int index) {
        // Any out-of-range index, such as -1 from indexOf or 99, returns the "Aucun son" entry
        // instead of throwing.
        if (index < 0 || index >= PRESETS.size()) return PRESETS.get(0);
        return PRESETS.get(index);
    }

    private FriendSoundPresets() {}

    /** Paire (clé technique, label affiché). */
    public static final class Preset {
        /**
         * An empty id means no sound should play.
         */
        public final String id;
        public final String label;
        Preset(String id, String label) {
            this.id = id;
            this.label = label;
        }
    }
}
