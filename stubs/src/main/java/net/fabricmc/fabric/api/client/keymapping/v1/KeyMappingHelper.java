// Stand-in for Fabric API's KeyMappingHelper: adds a mod's key mappings to the game's options.
package net.fabricmc.fabric.api.client.keymapping.v1;

import java.util.Arrays;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;

public final class KeyMappingHelper {
    private KeyMappingHelper() {}

    /**
     * Appends {@code mapping} to {@code options.keyMappings}, so it is listed in the controls, saved in
     * {@code options.txt} and pressed by its key. A mapping already there under the same name (a
     * module initialised again) is replaced in place.
     *
     * @return the same mapping
     */
    public static KeyMapping registerKeyMapping(KeyMapping mapping) {
        Options options = Minecraft.getInstance().options;
        synchronized (options) {
            for (int i = 0; i < options.keyMappings.length; i++) {
                if (options.keyMappings[i].getName().equals(mapping.getName())) {
                    options.keyMappings[i] = mapping;
                    return mapping;
                }
            }
            KeyMapping[] grown = Arrays.copyOf(options.keyMappings, options.keyMappings.length + 1);
            grown[grown.length - 1] = mapping;
            options.keyMappings = grown;
        }
        return mapping;
    }

    /** The key this mapping is bound to now. */
    public static InputConstants.Key getBoundKeyOf(KeyMapping mapping) {
        return InputConstants.getKey(mapping.saveString());
    }
}
