// Stand-in for Minecraft's DefaultPlayerSkin: the built-in skins, one chosen by a player's UUID.
package net.minecraft.client.resources;

import java.util.List;
import java.util.UUID;

import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.PlayerSkin;

public class DefaultPlayerSkin {
    /**
     * There are two skins here; Minecraft has eighteen, so a UUID may map to a different skin.
     */
    private static final List<PlayerSkin> SKINS = List.of(
            PlayerSkin.of(Identifier.withDefaultNamespace("textures/entity/player/wide/steve.png")),
            PlayerSkin.of(Identifier.withDefaultNamespace("textures/entity/player/slim/alex.png")));

    /** The same UUID always gets the same skin. */
    public static PlayerSkin get(UUID uuid) {
        return SKINS.get(Math.floorMod(uuid.hashCode(), SKINS.size()));
    }
}
