// Stand-in for Minecraft's SoundEvent: a sound named by its Identifier.
package net.minecraft.sounds;

import net.minecraft.resources.Identifier;

/**
 * No range is kept here, while Minecraft's SoundEvent also carries an optional fixed range.
 */
public class SoundEvent {
    private final Identifier location;

    public SoundEvent(Identifier location) {
        this.location = location;
    }

    public static SoundEvent createVariableRangeEvent(Identifier location) {
        return new SoundEvent(location);
    }

    public Identifier location() {
        return location;
    }

    @Override
    public String toString() {
        return "SoundEvent[" + location + "]";
    }
}
