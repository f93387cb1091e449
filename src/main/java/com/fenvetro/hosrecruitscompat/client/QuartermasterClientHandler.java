/*
 * Static-only helper that builds a QuartermasterSupplyScreen from the pending and ready order
 * counts plus a hired flag, and passes it to m_91152_ on the m_91087_ instance.
 */
package com.fenvetro.hosrecruitscompat.client;

import com.fenvetro.hosrecruitscompat.client.screen.QuartermasterSupplyScreen;

import net.minecraft.client.Minecraft;

public final class QuartermasterClientHandler {
    private QuartermasterClientHandler() {
    }

    public static void openQuartermasterScreen(int pendingOrders, int readyOrders, boolean quartermasterHired) {
        Minecraft.m_91087_().m_91152_(new QuartermasterSupplyScreen(pendingOrders, readyOrders, quartermasterHired));
    }
}
