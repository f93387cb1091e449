/*
 * Builds a supply menu with one hire button that sends HireQuartermasterPacket, plus one button
 * for each entry of QuartermasterSupplyPackages.PACKAGES that sends a BuySupplyPackagePacket with
 * that package's id. Every button calls m_7379_ right after sending. The order counts and the hire
 * state are fixed in the constructor, so the text shows only the values passed in. m_7856_ and the
 * draw method walk PACKAGES in the same order, with the same start and spacing, so each
 * description lands under its own button.
 */
package com.fenvetro.hosrecruitscompat.client.screen;

import com.fenvetro.hosrecruitscompat.network.BuySupplyPackagePacket;
import com.fenvetro.hosrecruitscompat.network.HireQuartermasterPacket;
import com.fenvetro.hosrecruitscompat.network.HosNetwork;
import com.fenvetro.hosrecruitscompat.supply.QuartermasterSupplyPackage;
import com.fenvetro.hosrecruitscompat.supply.QuartermasterSupplyPackages;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class QuartermasterSupplyScreen extends Screen {

    private static final int TARGET_PANEL_WIDTH = 520;
    private static final int TARGET_PANEL_HEIGHT = 340;
    private static final int HIRE_BUTTON_Y = 58;
    private static final int PACKAGE_START_Y = 98;
    private static final int PACKAGE_SPACING = 54;
    private static final int BUTTON_HEIGHT = 22;

    /**
     * These counts feed the status line; when readyOrders is above zero, the delivery notice
     * replaces the pending count.
     */
    private final int pendingOrders;
    private final int readyOrders;
    private final boolean quartermasterHired;

    public QuartermasterSupplyScreen(int pendingOrders, int readyOrders, boolean quartermasterHired) {
        super(Component.m_237113_("Quartermaster Noble"));
        this.pendingOrders = pendingOrders;
        this.readyOrders = readyOrders;
        this.quartermasterHired = quartermasterHired;
    }

    @Override
    protected void m_7856_() {
        int panelWidth = panelWidth();
        int panelLeft = (this.f_96543_ - panelWidth) / 2;
        int panelTop = panelTop();
        Button hireButton = Button.m_253074_(
                        quartermasterHired
                                ? Component.m_237113_("Levazim Subayi emrinde")
                                : Component.m_237113_("Levazim Subayini Kirala - 16 zumrut"),
                        ignored -> {
                            // The screen closes right after sending and waits for no reply, so a
                            // new screen is needed to show any changed state.
                            HosNetwork.CHANNEL.sendToServer(new HireQuartermasterPacket());
                            this.m_7379_();
                        })
                .m_252987_(panelLeft + 24, panelTop + HIRE_BUTTON_Y, panelWidth - 48, BUTTON_HEIGHT)
                .m_253136_();
        // f_93623_ is true only while no quartermaster is hired; in the hired case the label also
        // switches to the hired text.
        hireButton.f_93623_ = !quartermasterHired;
        m_142416_(hireButton);

        // Buttons start 98 px below the panel top and step by 54 px: 22 px for the button plus the
        // two text lines drawn at +27 and +39. The second package's button sits at panelTop + 152.
        int y = panelTop + PACKAGE_START_Y;
        for (QuartermasterSupplyPackage pack : QuartermasterSupplyPackages.PACKAGES) {
            Button button = Button.m_253074_(
                            Component.m_237113_(pack.name() + " - " + pack.emeraldCost() + " zumrut"),
                            ignored -> {
                                // pack is captured fresh on each loop pass, so each button sends
                                // its own package id.
                                HosNetwork.CHANNEL.sendToServer(new BuySupplyPackagePacket(pack.id()));
                                this.m_7379_();
                            })
                    .m_252987_(panelLeft + 24, y, panelWidth - 48, BUTTON_HEIGHT)
                    .m_253136_();
            m_142416_(button);
            y += PACKAGE_SPACING;
        }
    }

    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        m_280273_(guiGraphics);
        int panelWidth = panelWidth();
        int panelHeight = panelHeight();
        int panelLeft = (this.f_96543_ - panelWidth) / 2;
        int panelTop = panelTop();
        guiGraphics.m_280509_(panelLeft, panelTop, panelLeft + panelWidth, panelTop + panelHeight, 0xE0101010);
        guiGraphics.m_280509_(panelLeft, panelTop, panelLeft + panelWidth, panelTop + 30, 0xFF2F2A20);
        guiGraphics.m_280137_(this.f_96547_, "Levazim Tedarik Menusu", this.f_96543_ / 2, panelTop + 11, 0xFFE6D6A8);

        // The status is green only when at least one order is ready; zero or negative counts fall
        // back to the pending text.
        int statusColor = readyOrders > 0 ? 0xFF7CFF8A : 0xFFE0E0E0;
        String status = readyOrders > 0
                ? "Hazir teslimat var. Menuden cik ve tekrar sag tikla."
                : "Bekleyen siparis: " + pendingOrders;
        guiGraphics.m_280056_(this.f_96547_, status, panelLeft + 24, panelTop + 40, statusColor, false);
        guiGraphics.m_280056_(
                this.f_96547_,
                quartermasterHired ? "Subay durumu: senin emrinde" : "Subay durumu: kiralanabilir",
                panelLeft + 32,
                panelTop + HIRE_BUTTON_Y + BUTTON_HEIGHT + 5,
                quartermasterHired ? 0xFF7CFF8A : 0xFFE0C777,
                false
        );

        // This follows the same y sequence as m_7856_, so the text at y + 27 sits just below that
        // package's button.
        int y = panelTop + PACKAGE_START_Y;
        for (QuartermasterSupplyPackage pack : QuartermasterSupplyPackages.PACKAGES) {
            guiGraphics.m_280056_(this.f_96547_, pack.description(), panelLeft + 32, y + BUTTON_HEIGHT + 5, 0xFFBDBDBD, false);
            guiGraphics.m_280614_(
                    this.f_96547_,
                    Component.m_237113_("8 silah + 5 rastgele cephane turu").m_130940_(ChatFormatting.GRAY),
                    panelLeft + 32,
                    y + BUTTON_HEIGHT + 17,
                    0xFF9FA6AD,
                    false
            );
            y += PACKAGE_SPACING;
        }

        super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    private int panelWidth() {
        // The width tracks the screen width minus 48 and stays between 260 and 520; a width of 427
        // gives 379.
        return Math.min(TARGET_PANEL_WIDTH, Math.max(260, this.f_96543_ - 48));
    }

    private int panelHeight() {
        return Math.min(TARGET_PANEL_HEIGHT, Math.max(260, this.f_96544_ - 32));
    }

    private int panelTop() {
        // With a height of 240, panelHeight is 260 and (240 - 260) / 2 = -10, so the 16 px floor
        // is used.
        return Math.max(16, (this.f_96544_ - panelHeight()) / 2);
    }
}
