// Stand-in for Minecraft's MerchantOffer: one trade of a merchant.
package net.minecraft.world.item.trading;

public class MerchantOffer {
}
