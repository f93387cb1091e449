// Stand-in for Minecraft 1.20.1's client, not the real game: a window-less client for the local
// player, which shows one screen at a time. Screens are laid out on a 480x270 GUI.
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.server.level.ServerPlayer;

public class Minecraft {
    private static Minecraft instance;

    /** font */
    public final Font f_91062_ = new Font();
    /** player: the local player */
    public ServerPlayer f_91074_;
    /** screen: the one shown, or null */
    public Screen f_91080_;

    public Minecraft() {
        instance = this;
    }

    /** getInstance: null where no client runs */
    public static Minecraft m_91087_() {
        return instance;
    }

    /** setScreen: the new screen is laid out for the window */
    public void m_91152_(Screen screen) {
        this.f_91080_ = screen;
        if (screen != null) {
            screen.m_6575_(this, 480, 270);
        }
    }
}
