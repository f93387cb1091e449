/*
 * Static-only helper that builds a StatisticsViewerScreen from a morale value, a villager count
 * and per-villager text lines, and passes it to m_91152_ on the m_91087_ instance.
 */
package com.fenvetro.hosrecruitscompat.client;

import com.fenvetro.hosrecruitscompat.client.screen.StatisticsViewerScreen;

import java.util.List;

import net.minecraft.client.Minecraft;

public final class StatisticsViewerClientHandler {
    private StatisticsViewerClientHandler() {
    }

    public static void openStatisticsViewerScreen(int villageMorale, int villagerCount, List<String> villagerLines) {
        Minecraft.m_91087_().m_91152_(new StatisticsViewerScreen(villageMorale, villagerCount, villagerLines));
    }
}
