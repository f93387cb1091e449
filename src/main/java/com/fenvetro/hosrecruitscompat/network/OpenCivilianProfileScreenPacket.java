/*
 * Carries a title and text lines for the civilian profile screen, and opens that screen on the
 * client when received.
 */
package com.fenvetro.hosrecruitscompat.network;

import com.fenvetro.hosrecruitscompat.client.CivilianProfileClientHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public record OpenCivilianProfileScreenPacket(String title, List<String> lines) {
    public static void encode(OpenCivilianProfileScreenPacket packet, FriendlyByteBuf buf) {
        // The title is capped at 128 characters and each line at 512. decode must use the same
        // limits and read in the same order: title, count, then lines.
        buf.m_130072_(packet.title, 128);
        // The count goes before the lines so decode knows how many strings to read; an empty list
        // sends only the count 0.
        buf.m_130130_(packet.lines.size());
        for (String line : packet.lines) {
            buf.m_130072_(line, 512);
        }
    }

    public static OpenCivilianProfileScreenPacket decode(FriendlyByteBuf buf) {
        String title = buf.m_130136_(128);
        int count = buf.m_130242_();
        List<String> lines = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            lines.add(buf.m_130136_(512));
        }
        return new OpenCivilianProfileScreenPacket(title, lines);
    }

    public static void handle(OpenCivilianProfileScreenPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        // The screen opens on the main thread and only on the client dist, so a server never
        // touches the client handler class.
        contextSupplier.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> CivilianProfileClientHandler.openCivilianProfileScreen(packet.title, packet.lines)));
        contextSupplier.get().setPacketHandled(true);
    }
}
