/*
 * Carries no data from the client: encode writes nothing, decode builds a fresh instance, and
 * handle queues QuartermasterSupplyManager.hireActiveQuartermaster for the sending player on the
 * server's main thread.
 */
package com.fenvetro.hosrecruitscompat.network;

import com.fenvetro.hosrecruitscompat.supply.QuartermasterSupplyManager;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Sent by the quartermaster screen's hire button. It carries no data: the server hires the noble
 * the sender last clicked.
 */
public record HireQuartermasterPacket() {
    /**
     * Nothing is written, so the packet has an empty body and decode needs to read nothing.
     */
    public static void encode(HireQuartermasterPacket packet, FriendlyByteBuf buf) {
    }

    public static HireQuartermasterPacket decode(FriendlyByteBuf buf) {
        return new HireQuartermasterPacket();
    }

    public static void handle(HireQuartermasterPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        // The hire runs as queued main-thread work and is skipped when the context has no sending
        // player.
        contextSupplier.get().enqueueWork(() -> {
            ServerPlayer sender = contextSupplier.get().getSender();
            if (sender != null) {
                QuartermasterSupplyManager.hireActiveQuartermaster(sender);
            }
        });
        contextSupplier.get().setPacketHandled(true);
    }
}
