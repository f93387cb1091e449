/*
 * Shows a village morale score, a detected-villager count and a scrollable list of per-villager
 * lines in a centred panel with a Done button. The panel size helpers feed both m_7856_ and the
 * draw method. The wheel handler steps scrollOffset and clamps it, and the draw method clamps it
 * again against the rows that fit.
 */
package com.fenvetro.hosrecruitscompat.client.screen;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class StatisticsViewerScreen extends Screen {

    private static final int TARGET_PANEL_WIDTH = 640;
    private static final int TARGET_PANEL_HEIGHT = 360;
    private static final int ROW_HEIGHT = 18;

    private final int villageMorale;
    private final int villagerCount;
    private final List<String> villagerLines;
    private int scrollOffset;

    public StatisticsViewerScreen(int villageMorale, int villagerCount, List<String> villagerLines) {
        super(Component.m_237115_("screen.hos_recruits_compat.statistics_viewer"));
        this.villageMorale = villageMorale;
        this.villagerCount = villagerCount;
        // List.copyOf keeps an unmodifiable snapshot of the lines and throws on a null list or a
        // null element.
        this.villagerLines = List.copyOf(villagerLines);
    }

    @Override
    protected void m_7856_() {
        int panelLeft = (this.f_96543_ - panelWidth()) / 2;
        int panelTop = panelTop();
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
        guiGraphics.m_280653_(this.f_96547_, Component.m_237115_("screen.hos_recruits_compat.statistics_viewer"), this.f_96543_ / 2, panelTop + 11, 0xFFE6D6A8);

        // There are three bands: 65 and up is green, 35 to 64 is yellow and anything below 35 is
        // red; for example, 50 is yellow.
        int moraleColor = villageMorale >= 65 ? 0xFF7CFF8A : villageMorale >= 35 ? 0xFFE0C777 : 0xFFFF7C7C;
        // getString() turns the translated label into plain text so it can be joined with the
        // numbers in one string.
        guiGraphics.m_280056_(this.f_96547_, Component.m_237115_("name.hos_recruits_compat.village_morale").getString() + ": " + villageMorale + "/100", panelLeft + 18, panelTop + 44, moraleColor, false);
        guiGraphics.m_280056_(this.f_96547_, Component.m_237115_("label.hos_recruits_compat.detected_villagers").getString() + ": " + villagerCount, panelLeft + 170, panelTop + 44, 0xFFE0E0E0, false);

        // The list starts at +68 to leave room for the morale and count line at +44.
        int listTop = panelTop + 68;
        int listBottom = panelTop + panelHeight - 40;
        guiGraphics.m_280509_(panelLeft + 14, listTop - 6, panelLeft + panelWidth - 14, listBottom + 4, 0x80202020);

        // An empty list shows a message instead of rows; scrollOffset is not clamped in this
        // branch, but for an empty list the wheel handler holds it at 0.
        if (villagerLines.isEmpty()) {
            guiGraphics.m_280614_(this.f_96547_, Component.m_237115_("message.hos_recruits_compat.no_villagers_detected"), panelLeft + 24, listTop + 8, 0xFFE0C777, false);
        } else {
            // The list spans panelHeight - 108 px; at a height of 360 that is 252 / 18 = 14 rows.
            int visibleRows = Math.max(1, (listBottom - listTop) / ROW_HEIGHT);
            int maxOffset = Math.max(0, villagerLines.size() - visibleRows);
            scrollOffset = Math.max(0, Math.min(scrollOffset, maxOffset));
            for (int i = 0; i < visibleRows && i + scrollOffset < villagerLines.size(); i++) {
                int y = listTop + i * ROW_HEIGHT;
                // Alternate row colours for readability
                int color = (i + scrollOffset) % 2 == 0 ? 0xFFE8E8E8 : 0xFFC8D0D4;
                guiGraphics.m_280056_(this.f_96547_, villagerLines.get(i + scrollOffset), panelLeft + 24, y, color, false);
            }
        }

        super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        // Each wheel event moves one row, whatever the size of delta; a positive delta scrolls
        // toward the top.
        scrollOffset -= (int) Math.signum(delta);
        // panelHeight() - 108 matches listBottom - listTop in the draw method.
        int visibleRows = Math.max(1, (panelHeight() - 108) / ROW_HEIGHT);
        scrollOffset = Math.max(0, Math.min(scrollOffset, Math.max(0, villagerLines.size() - visibleRows)));
        return true;
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    private int panelWidth() {
        return Math.min(TARGET_PANEL_WIDTH, Math.max(300, this.f_96543_ - 36));
    }

    private int panelHeight() {
        return Math.min(TARGET_PANEL_HEIGHT, Math.max(240, this.f_96544_ - 28));
    }

    private int panelTop() {
        // The panel is centred vertically, with its top never above 14 px.
        return Math.max(14, (this.f_96544_ - panelHeight()) / 2);
    }
}
