// Stand-in for Minecraft's SoundEvents: the sounds the mod plays, each registered in BuiltInRegistries.SOUND_EVENT.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

public final class SoundEvents {
    public static final Holder<SoundEvent> ARMOR_EQUIP_GENERIC = registerForHolder("item.armor.equip_generic");
    public static final Holder<SoundEvent> ARMOR_EQUIP_GOLD = registerForHolder("item.armor.equip_gold");
    public static final Holder<SoundEvent> NOTE_BLOCK_BELL = registerForHolder("block.note_block.bell");
    public static final Holder<SoundEvent> NOTE_BLOCK_CHIME = registerForHolder("block.note_block.chime");
    public static final Holder<SoundEvent> NOTE_BLOCK_HARP = registerForHolder("block.note_block.harp");
    public static final Holder<SoundEvent> NOTE_BLOCK_PLING = registerForHolder("block.note_block.pling");
    public static final Holder<SoundEvent> NOTE_BLOCK_XYLOPHONE = registerForHolder("block.note_block.xylophone");
    public static final Holder<SoundEvent> UI_BUTTON_CLICK = registerForHolder("ui.button.click");
    public static final SoundEvent AMETHYST_BLOCK_CHIME = register("block.amethyst_block.chime");
    public static final SoundEvent ANVIL_LAND = register("block.anvil.land");
    public static final SoundEvent BEACON_ACTIVATE = register("block.beacon.activate");
    public static final SoundEvent EXPERIENCE_ORB_PICKUP = register("entity.experience_orb.pickup");
    public static final SoundEvent PLAYER_LEVELUP = register("entity.player.levelup");
    public static final SoundEvent UI_TOAST_CHALLENGE_COMPLETE = register("ui.toast.challenge_complete");

    /** Sounds no constant names but a player can pick by id. */
    private static final String[] OTHER_SOUNDS = {
        "entity.item.pickup", "block.note_block.bit", "block.note_block.banjo",
        "block.note_block.flute", "block.note_block.snare", "block.note_block.basedrum",
        "block.amethyst_block.hit", "block.amethyst_cluster.place", "entity.arrow.hit_player",
        "entity.enderman.teleport", "entity.firework_rocket.launch", "entity.firework_rocket.large_blast",
        "entity.lightning_bolt.thunder", "entity.wither.spawn", "entity.ender_dragon.death",
        "entity.villager.yes", "entity.villager.no", "block.bell.use",
    };

    static {
        // Minecraft gives each of these sounds its own constant as well; here they are only
        // registered, so they can be found by id alone.
        for (String path : OTHER_SOUNDS) register(path);
    }

    private SoundEvents() {
    }

    /** Loads this class, and so registers its sounds. */
    public static void bootstrap() {
    }

    private static SoundEvent register(String path) {
        Identifier id = Identifier.withDefaultNamespace(path);
        return BuiltInRegistries.SOUND_EVENT.register(id, SoundEvent.createVariableRangeEvent(id));
    }

    private static Holder<SoundEvent> registerForHolder(String path) {
        SoundEvent event = register(path);
        return BuiltInRegistries.SOUND_EVENT.wrapAsHolder(event);
    }
}
