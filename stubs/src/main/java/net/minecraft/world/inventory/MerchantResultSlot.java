// Stand-in for Minecraft's MerchantResultSlot.
package net.minecraft.world.inventory;

public class MerchantResultSlot extends Slot {
}
