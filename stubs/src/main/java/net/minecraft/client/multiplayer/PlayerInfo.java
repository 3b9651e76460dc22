// Stand-in for Minecraft's PlayerInfo: one entry of the online player list (profile and skin).
package net.minecraft.client.multiplayer;

import com.mojang.authlib.GameProfile;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.world.entity.player.PlayerSkin;

public class PlayerInfo {
    private final GameProfile profile;
    private PlayerSkin skin;

    public PlayerInfo(GameProfile profile) {
        this.profile = profile;
        // The skin here is always the UUID's default one; Minecraft loads the profile's own skin.
        this.skin = DefaultPlayerSkin.get(profile.id());
    }

    public GameProfile getProfile() {
        return profile;
    }

    public PlayerSkin getSkin() {
        return skin;
    }
}
