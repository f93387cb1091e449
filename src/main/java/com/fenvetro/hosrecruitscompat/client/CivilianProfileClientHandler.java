/*
 * Static-only helper that builds a CivilianProfileScreen from a title and text lines and passes it
 * to m_91152_ on the m_91087_ instance.
 */
package com.fenvetro.hosrecruitscompat.client;

import com.fenvetro.hosrecruitscompat.client.screen.CivilianProfileScreen;

import java.util.List;

import net.minecraft.client.Minecraft;

public final class CivilianProfileClientHandler {
    private CivilianProfileClientHandler() {
    }

    public static void openCivilianProfileScreen(String title, List<String> lines) {
        Minecraft.m_91087_().m_91152_(new CivilianProfileScreen(title, lines));
    }
}
