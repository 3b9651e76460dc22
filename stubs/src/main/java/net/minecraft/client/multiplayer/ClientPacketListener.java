// Stand-in for Minecraft's ClientPacketListener: the connection; records chat, commands and packets sent, and holds the online player list.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundRespawnPacket;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ClientPacketListener {
    private static final Logger LOGGER = LoggerFactory.getLogger("Host");

    public final List<String> sentChat = new ArrayList<>();
    /** Commands sent, without the leading slash. */
    public final List<String> sentCommands = new ArrayList<>();
    public final List<Packet<?>> sentPackets = new ArrayList<>();
    private final Map<UUID, PlayerInfo> playerInfoMap = new LinkedHashMap<>();

    public ClientPacketListener() {
    }

    /**
     * The message is only recorded and logged, not signed or sent to any server as the game does.
     */
    public void sendChat(String message) {
        sentChat.add(message);
        LOGGER.info("[chat] {}", message);
    }

    public void sendCommand(String command) {
        sentCommands.add(command);
        LOGGER.info("[command] /{}", command);
    }

    public void send(Packet<?> packet) {
        sentPackets.add(packet);
        LOGGER.info("[packet] {}", packet);
    }

    public Collection<PlayerInfo> getOnlinePlayers() {
        return playerInfoMap.values();
    }

    public PlayerInfo getPlayerInfo(UUID id) {
        return playerInfoMap.get(id);
    }

    public PlayerInfo getPlayerInfoIgnoreCase(String name) {
        String lower = name.toLowerCase(Locale.ROOT);
        for (PlayerInfo info : playerInfoMap.values()) {
            if (info.getProfile().name().toLowerCase(Locale.ROOT).equals(lower)) return info;
        }
        return null;
    }

    /** A player joins the list (what the server's player-info packet does); replaces an entry with the same id. */
    public void addPlayer(PlayerInfo info) {
        playerInfoMap.put(info.getProfile().id(), info);
        LOGGER.info("[players] + {}", info.getProfile().name());
    }

    /** The server respawns the player. */
    public void handleRespawn(ClientboundRespawnPacket packet) {
        // This is only logged. The game's handler rebuilds the local player and may change the
        // level.
        LOGGER.info("[world] respawn");
    }

    /** A player leaves the list. */
    public void removePlayer(UUID id) {
        PlayerInfo info = playerInfoMap.remove(id);
        if (info != null) LOGGER.info("[players] - {}", info.getProfile().name());
    }
}
