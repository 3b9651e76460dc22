// Stand-in for Minecraft's Packet: a message sent to the server.
package net.minecraft.network.protocol;

/**
 * Lacks Minecraft's type and handle methods.
 */
public interface Packet<T> {
}
