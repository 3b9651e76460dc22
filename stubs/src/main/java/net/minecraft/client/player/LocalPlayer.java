// Stand-in for Minecraft's LocalPlayer: the client's own player, with its connection, input and statistics.
package net.minecraft.client.player;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import com.mojang.authlib.GameProfile;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.stats.Stats;
import net.minecraft.stats.StatsCounter;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.player.PlayerSkin;
import net.minecraft.world.item.ItemStack;

public class LocalPlayer extends Player {
    public static final String DEFAULT_NAME = "Player";

    public ClientPacketListener connection;
    public ClientInput input;
    private final ClientLevel clientLevel;
    private final StatsCounter stats = new StatsCounter();

    /** The player of the stand-in world, on the client's current connection. */
    public LocalPlayer(ClientLevel level) {
        this(level, Minecraft.getInstance().getConnection());
    }

    public LocalPlayer(ClientLevel level, ClientPacketListener connection) {
        // The profile is always this fixed name with its offline UUID; Minecraft uses the
        // logged-in session's profile.
        super(level, new GameProfile(offlineId(DEFAULT_NAME), DEFAULT_NAME));
        this.clientLevel = level;
        this.connection = connection;
        Minecraft minecraft = Minecraft.getInstance();
        this.input = minecraft.options != null ? new KeyboardInput(minecraft.options) : new ClientInput();
    }

    private static UUID offlineId(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public ClientLevel level() {
        return clientLevel;
    }

    public StatsCounter getStats() {
        return stats;
    }

    /** This player's skin: from the online player list if listed there, else the default one. */
    public PlayerSkin getSkin() {
        PlayerInfo info = connection != null ? connection.getPlayerInfo(getUUID()) : null;
        return info != null ? info.getSkin() : DefaultPlayerSkin.get(getUUID());
    }

    /** Drops one item (or the whole stack) from the selected hotbar slot; true if anything was dropped. */
    public boolean drop(boolean fullStack) {
        ItemStack dropped = getInventory().removeFromSelected(fullStack);
        // The item is spawned locally and nothing is sent; Minecraft only sends a drop action to
        // the server.
        drop(dropped, true);
        return !dropped.isEmpty();
    }

    /** Whether the view is this player's. */
    public boolean isControlledCamera() {
        // This compares with the player; Minecraft compares with the camera entity, which differs
        // while spectating another entity.
        return Minecraft.getInstance().player == this;
    }

    /** One client tick: reads the input and counts play time. */
    @Override
    public void tick() {
        super.tick();
        input.tick();
        stats.increment(Stats.CUSTOM, Stats.PLAY_TIME, 1);
    }
}
