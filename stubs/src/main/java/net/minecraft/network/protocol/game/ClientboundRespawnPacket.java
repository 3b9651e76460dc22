// Stand-in for Minecraft's ClientboundRespawnPacket: the server respawning the player.
package net.minecraft.network.protocol.game;

/**
 * Implements no Packet here, unlike Minecraft's.
 */
public class ClientboundRespawnPacket {
}
