// Stand-in for Minecraft 1.20.1's client, not the real game: a button with its label, place and
// press action; an inactive button ignores clicks.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class Button {
    /** active */
    public boolean f_93623_ = true;
    private final Component message;
    private final OnPress onPress;
    private final int x;
    private final int y;
    private final int width;
    private final int height;

    private Button(Component message, OnPress onPress, int x, int y, int width, int height) {
        this.message = message;
        this.onPress = onPress;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    /** builder */
    public static Builder m_253074_(Component message, OnPress onPress) {
        return new Builder(message, onPress);
    }

    /** getMessage */
    public Component m_6035_() {
        return message;
    }

    /** mouseClicked: presses the button when it is active and the point is on it. */
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // The mouse button number is ignored, so any button presses it; the game presses only for
        // the left button, also needs the widget visible, and plays a click sound.
        if (!f_93623_ || mouseX < x || mouseY < y || mouseX >= x + width || mouseY >= y + height) {
            return false;
        }
        onPress.m_93750_(this);
        return true;
    }

    public int centerX() {
        return x + width / 2;
    }

    public int centerY() {
        return y + height / 2;
    }

    /** render */
    public void m_88315_(GuiGraphics graphics, Font font) {
        // This draws a flat fill, where the game draws a textured sprite.
        graphics.m_280509_(x, y, x + width, y + height, f_93623_ ? 0xFF606060 : 0xFF303030);
        graphics.m_280653_(font, message, centerX(), y + (height - 8) / 2, f_93623_ ? 0xFFFFFFFF : 0xFFA0A0A0);
    }

    public interface OnPress {
        /** onPress */
        void m_93750_(Button button);
    }

    public static class Builder {
        private final Component message;
        private final OnPress onPress;
        private int x;
        private int y;
        private int width = 150;
        private int height = 20;

        Builder(Component message, OnPress onPress) {
            this.message = message;
            this.onPress = onPress;
        }

        /** bounds */
        public Builder m_252987_(int x, int y, int width, int height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            return this;
        }

        /** build */
        public Button m_253136_() {
            return new Button(message, onPress, x, y, width, height);
        }
    }
}
