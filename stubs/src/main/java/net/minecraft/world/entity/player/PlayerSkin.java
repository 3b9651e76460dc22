// Stand-in for Minecraft's PlayerSkin: the textures a player is drawn with (here only the body texture).
package net.minecraft.world.entity.player;

import net.minecraft.resources.Identifier;

public record PlayerSkin(Texture body) {
    /** A skin texture, by its resource path. */
    public record Texture(Identifier texturePath) {
    }

    public static PlayerSkin of(Identifier bodyTexture) {
        return new PlayerSkin(new Texture(bodyTexture));
    }
}
