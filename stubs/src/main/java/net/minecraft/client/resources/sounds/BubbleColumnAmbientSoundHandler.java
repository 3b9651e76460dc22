// Stand-in for Minecraft's BubbleColumnAmbientSoundHandler: plays the bubble column sounds around the local player; the stand-in plays none.
package net.minecraft.client.resources.sounds;

import net.minecraft.client.player.LocalPlayer;

public class BubbleColumnAmbientSoundHandler {
    private final LocalPlayer player;

    public BubbleColumnAmbientSoundHandler(LocalPlayer player) {
        this.player = player;
    }

    public void tick() {
    }
}
