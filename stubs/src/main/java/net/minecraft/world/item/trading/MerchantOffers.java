// Stand-in for Minecraft's MerchantOffers: a merchant's list of offers.
package net.minecraft.world.item.trading;

public class MerchantOffers extends java.util.ArrayList<MerchantOffer> {
}
