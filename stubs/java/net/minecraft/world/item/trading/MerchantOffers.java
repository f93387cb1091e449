// Stand-in for Minecraft 1.20.1, not the real game: a villager's trades.
package net.minecraft.world.item.trading;

import java.util.ArrayList;

public class MerchantOffers extends ArrayList<MerchantOffer> {
}
