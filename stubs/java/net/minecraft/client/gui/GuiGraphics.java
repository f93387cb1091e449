// Stand-in for Minecraft 1.20.1's client, not the real game: nothing is drawn; each fill and each
// text is recorded with its place and colour, so what a screen shows can be read.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

public class GuiGraphics {
    /** A fill has no text; a text's x is where it starts (centred texts are centred on x). */
    public record Drawn(String text, int x, int y, int x2, int y2, int color) {
    }

    public final List<Drawn> drawn = new ArrayList<>();

    /** fill */
    public void m_280509_(int x1, int y1, int x2, int y2, int color) {
        drawn.add(new Drawn(null, x1, y1, x2, y2, color));
    }

    /** drawCenteredString */
    public void m_280137_(Font font, String text, int x, int y, int color) {
        drawn.add(new Drawn(text, x, y, x, y, color));
    }

    /** drawCenteredString */
    public void m_280653_(Font font, Component text, int x, int y, int color) {
        m_280137_(font, text.getString(), x, y, color);
    }

    /** drawString */
    public int m_280056_(Font font, String text, int x, int y, int color, boolean shadow) {
        drawn.add(new Drawn(text, x, y, x, y, color));
        return x + text.length() * 6;
    }

    /** drawString */
    public int m_280614_(Font font, Component text, int x, int y, int color, boolean shadow) {
        return m_280056_(font, text.getString(), x, y, color, shadow);
    }

    public List<Drawn> texts() {
        return drawn.stream().filter(entry -> entry.text() != null).toList();
    }
}
