/*
 * Carries village morale, a villager count and per-villager text lines, and opens the statistics
 * viewer on the client when received.
 */
package com.fenvetro.hosrecruitscompat.network;

import com.fenvetro.hosrecruitscompat.client.StatisticsViewerClientHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public record OpenStatisticsViewerScreenPacket(int villageMorale, int villagerCount, List<String> villagerLines) {
    public static void encode(OpenStatisticsViewerScreenPacket packet, FriendlyByteBuf buf) {
        buf.m_130130_(packet.villageMorale);
        buf.m_130130_(packet.villagerCount);
        // The line count is written separately from villagerCount. The two are not tied together,
        // so decode needs this count to know how many strings follow.
        buf.m_130130_(packet.villagerLines.size());
        for (String line : packet.villagerLines) {
            buf.m_130072_(line, 512);
        }
    }

    public static OpenStatisticsViewerScreenPacket decode(FriendlyByteBuf buf) {
        // Reads mirror the order in encode (morale, count, line count, then lines), each line
        // again capped at 512 characters.
        int morale = buf.m_130242_();
        int count = buf.m_130242_();
        int lineCount = buf.m_130242_();
        List<String> lines = new ArrayList<>();
        for (int i = 0; i < lineCount; i++) {
            lines.add(buf.m_130136_(512));
        }
        return new OpenStatisticsViewerScreenPacket(morale, count, lines);
    }

    public static void handle(OpenStatisticsViewerScreenPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        // Opens the viewer on the main thread and only on the client dist, so a server never
        // touches the client handler class.
        contextSupplier.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> StatisticsViewerClientHandler.openStatisticsViewerScreen(packet.villageMorale, packet.villagerCount, packet.villagerLines)));
        contextSupplier.get().setPacketHandled(true);
    }
}
