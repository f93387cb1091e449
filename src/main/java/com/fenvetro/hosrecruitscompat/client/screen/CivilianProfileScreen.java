/*
 * Shows a read-only list of text lines under a title in a centred panel, with a Done button. The
 * panel size helpers feed both m_7856_ and the draw method, so the button and the panel stay in
 * the same place. The wheel handler moves scrollOffset and clamps it, and the draw method clamps
 * it again against the rows that currently fit.
 */
package com.fenvetro.hosrecruitscompat.client.screen;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class CivilianProfileScreen extends Screen {

    private static final int TARGET_PANEL_WIDTH = 560;
    private static final int TARGET_PANEL_HEIGHT = 360;
    private static final int ROW_HEIGHT = 16;

    private final String titleText;
    private final List<String> lines;
    private int scrollOffset;

    public CivilianProfileScreen(String titleText, List<String> lines) {
        super(Component.m_237115_("screen.hos_recruits_compat.civilian_profile"));
        this.titleText = titleText;
        // List.copyOf keeps an unmodifiable snapshot, so later edits to the caller's list do not
        // show here; it throws on a null list or a null element.
        this.lines = List.copyOf(lines);
    }

    @Override
    protected void m_7856_() {
        int panelLeft = (this.f_96543_ - panelWidth()) / 2;
        int panelTop = panelTop();
        // The Done button sits 78 px in from the panel's right edge and 30 px up from its bottom,
        // inside the 40 px left below the list.
        m_142416_(Button.m_253074_(Component.m_237115_("gui.done"), ignored -> this.m_7379_())
                .m_252987_(panelLeft + panelWidth() - 78, panelTop + panelHeight() - 30, 58, 20)
                .m_253136_());
    }

    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        m_280273_(guiGraphics);

        int panelWidth = panelWidth();
        int panelHeight = panelHeight();
        int panelLeft = (this.f_96543_ - panelWidth) / 2;
        int panelTop = panelTop();
        guiGraphics.m_280509_(panelLeft, panelTop, panelLeft + panelWidth, panelTop + panelHeight, 0xE0101010);
        guiGraphics.m_280509_(panelLeft, panelTop, panelLeft + panelWidth, panelTop + 32, 0xFF263238);
        guiGraphics.m_280137_(this.f_96547_, titleText, this.f_96543_ / 2, panelTop + 11, 0xFFE6D6A8);

        int listTop = panelTop + 46;
        int listBottom = panelTop + panelHeight - 40;
        guiGraphics.m_280509_(panelLeft + 14, listTop - 6, panelLeft + panelWidth - 14, listBottom + 4, 0x80202020);

        // The list spans panelHeight - 86 px; at the full height of 360 that is 274 / 16 = 17
        // rows, and max(1, ...) keeps at least one row.
        int visibleRows = Math.max(1, (listBottom - listTop) / ROW_HEIGHT);
        int maxOffset = Math.max(0, lines.size() - visibleRows);
        // This is clamped on every frame because a resize can shrink visibleRows; for example, 20
        // lines with 17 rows allows offsets 0 to 3.
        scrollOffset = Math.max(0, Math.min(scrollOffset, maxOffset));

        for (int i = 0; i < visibleRows && i + scrollOffset < lines.size(); i++) {
            int y = listTop + i * ROW_HEIGHT;
            // Lines starting with '[' are section headers and get a highlight colour
            int color = lines.get(i + scrollOffset).startsWith("[") ? 0xFFE0C777 : 0xFFE8E8E8;
            guiGraphics.m_280056_(this.f_96547_, lines.get(i + scrollOffset), panelLeft + 24, y, color, false);
        }

        super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        // Each wheel event moves one row, whatever the size of delta; a positive delta moves
        // toward the top.
        scrollOffset -= (int) Math.signum(delta);
        // panelHeight() - 86 equals listBottom - listTop in the draw method, so both places get
        // the same row count.
        int visibleRows = Math.max(1, (panelHeight() - 86) / ROW_HEIGHT);
        scrollOffset = Math.max(0, Math.min(scrollOffset, Math.max(0, lines.size() - visibleRows)));
        return true;
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    private int panelWidth() {
        // The width tracks the screen width minus 36 but stays between 300 and 560; a width of 320
        // gives 300.
        return Math.min(TARGET_PANEL_WIDTH, Math.max(300, this.f_96543_ - 36));
    }

    private int panelHeight() {
        return Math.min(TARGET_PANEL_HEIGHT, Math.max(240, this.f_96544_ - 28));
    }

    private int panelTop() {
        // With a height of 240 the panel is 240 tall, and (240 - 240) / 2 = 0 is raised to the 14
        // px floor.
        return Math.max(14, (this.f_96544_ - panelHeight()) / 2);
    }
}
