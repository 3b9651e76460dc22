// Stand-in for Minecraft's ResolvableProfile: the player profile a player head shows, by name.
package net.minecraft.world.item.component;

import java.util.Optional;

/**
 * Carries only a name; the real profile can also hold a UUID and skin properties.
 */
public record ResolvableProfile(Optional<String> name) {
    /** A profile known only by its player name, to be resolved later. */
    public static ResolvableProfile createUnresolved(String name) {
        return new ResolvableProfile(Optional.of(name));
    }
}
