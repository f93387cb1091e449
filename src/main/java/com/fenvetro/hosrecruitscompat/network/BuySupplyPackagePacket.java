/*
 * Carries one supply package id from the client to the server. encode and decode write and read it
 * as a string of at most 64 characters, and handle queues the purchase for the sending player on
 * the server's main thread.
 */
package com.fenvetro.hosrecruitscompat.network;

import com.fenvetro.hosrecruitscompat.supply.QuartermasterSupplyManager;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Sent by the quartermaster screen when a supply package button is pressed.
 */
public record BuySupplyPackagePacket(String packageId) {
    public static void encode(BuySupplyPackagePacket packet, FriendlyByteBuf buf) {
        // The 64 limit must match the one in decode.
        buf.m_130072_(packet.packageId, 64);
    }

    public static BuySupplyPackagePacket decode(FriendlyByteBuf buf) {
        // A string longer than 64 characters makes this read fail, so a longer id never reaches
        // the supply manager.
        return new BuySupplyPackagePacket(buf.m_130136_(64));
    }

    public static void handle(BuySupplyPackagePacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        // The purchase runs as queued main-thread work, not on the network thread, and is skipped
        // when the context has no sending player.
        contextSupplier.get().enqueueWork(() -> {
            ServerPlayer sender = contextSupplier.get().getSender();
            if (sender != null) {
                QuartermasterSupplyManager.buyPackage(sender, packet.packageId);
            }
        });
        // Marked handled at once, before the queued work has run.
        contextSupplier.get().setPacketHandled(true);
    }
}
