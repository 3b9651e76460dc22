// Stand-in for Minecraft's SoundManager: plays nothing, but records and logs each sound played.
package net.minecraft.client.sounds;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.client.resources.sounds.SoundInstance;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SoundManager {
    private static final Logger LOGGER = LoggerFactory.getLogger("Host");

    /** Every sound played, in order. */
    public final List<SoundInstance> played = new CopyOnWriteArrayList<>();

    public void play(SoundInstance sound) {
        played.add(sound);
        LOGGER.info("[sound] {} volume={} pitch={}", sound.getIdentifier(), sound.getVolume(), sound.getPitch());
    }
}
