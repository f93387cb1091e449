/*
 * Sends the pending and ready order counts and whether a quartermaster is hired, then opens the
 * quartermaster screen with them on the client.
 */
package com.fenvetro.hosrecruitscompat.network;

import com.fenvetro.hosrecruitscompat.client.QuartermasterClientHandler;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public record OpenQuartermasterScreenPacket(int pendingOrders, int readyOrders, boolean quartermasterHired) {
    public static void encode(OpenQuartermasterScreenPacket packet, FriendlyByteBuf buf) {
        buf.m_130130_(packet.pendingOrders);
        buf.m_130130_(packet.readyOrders);
        buf.writeBoolean(packet.quartermasterHired);
    }

    public static OpenQuartermasterScreenPacket decode(FriendlyByteBuf buf) {
        // Java evaluates constructor arguments left to right, so these reads follow the write
        // order: pending, ready, hired. Reordering the record components would break the match
        // with encode.
        return new OpenQuartermasterScreenPacket(buf.m_130242_(), buf.m_130242_(), buf.readBoolean());
    }

    public static void handle(OpenQuartermasterScreenPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        // Handling is queued to the main thread and runs only on the client dist.
        contextSupplier.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> QuartermasterClientHandler.openQuartermasterScreen(packet.pendingOrders, packet.readyOrders, packet.quartermasterHired)));
        contextSupplier.get().setPacketHandled(true);
    }
}
