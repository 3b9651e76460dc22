// Stand-in for Minecraft's ServerboundSelectTradePacket: tells the server which trade a merchant screen selected.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

/**
 * Typed Packet<Object> here; Minecraft's uses ServerGamePacketListener.
 */
public class ServerboundSelectTradePacket implements Packet<Object> {
    private final int item;

    public ServerboundSelectTradePacket(int item) {
        this.item = item;
    }

    public int getItem() {
        return item;
    }

    @Override
    public String toString() {
        return "SelectTrade(" + item + ")";
    }
}
