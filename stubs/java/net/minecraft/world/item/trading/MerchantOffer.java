// Stand-in for Minecraft 1.20.1, not the real game: one villager trade.
package net.minecraft.world.item.trading;

import net.minecraft.world.item.ItemStack;

public class MerchantOffer {
    private int specialPriceDiff;

    public MerchantOffer(ItemStack cost, ItemStack result) {
    }

    /** getSpecialPriceDiff */
    public int m_45377_() {
        return specialPriceDiff;
    }

    /** setSpecialPriceDiff */
    public void m_45359_(int diff) {
        this.specialPriceDiff = diff;
    }
}
