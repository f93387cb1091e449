// Stand-in for Minecraft 1.20.1, not the real game: one villager trade.
package net.minecraft.world.item.trading;

import net.minecraft.world.item.ItemStack;

public class MerchantOffer {
    private final ItemStack cost;
    private final ItemStack result;
    private int specialPriceDiff;

    public MerchantOffer(ItemStack cost, ItemStack result) {
        this.cost = cost;
        this.result = result;
    }

    /** getSpecialPriceDiff */
    public int m_45377_() {
        return specialPriceDiff;
    }

    /** setSpecialPriceDiff */
    public void m_45359_(int diff) {
        this.specialPriceDiff = diff;
    }

    /** getCostA: the base cost moved by the special price, never under 1. */
    public ItemStack m_45352_() {
        ItemStack stack = cost.m_41777_();
        stack.m_41764_(Math.max(1, Math.min(stack.m_41741_(), cost.m_41613_() + specialPriceDiff)));
        return stack;
    }

    public ItemStack getResult() {
        return result;
    }
}
