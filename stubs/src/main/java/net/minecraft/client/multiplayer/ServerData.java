// Stand-in for Minecraft's ServerData.
package net.minecraft.client.multiplayer;

public class ServerData {
}
