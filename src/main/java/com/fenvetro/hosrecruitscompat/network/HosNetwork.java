/*
 * Sets up the mod's single network channel and registers its five packet types, each with an
 * encoder, a decoder and a main-thread handler. init must run before any packet is sent.
 * Registration is guarded by a flag, so repeated calls do nothing.
 */
package com.fenvetro.hosrecruitscompat.network;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

public final class HosNetwork {
    private static final String PROTOCOL_VERSION = "1";
    /**
     * Both sides report "1" and accept only an exact "1", so a peer using another protocol version
     * is refused.
     */
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
        ResourceLocation.fromNamespaceAndPath("hos_recruits_compat", "main"),
        () -> PROTOCOL_VERSION,
        version -> PROTOCOL_VERSION.equals(version),
        version -> PROTOCOL_VERSION.equals(version)
    );

    private static int packetId = 0;
    private static boolean registered = false;

    private HosNetwork() {
    }

    public static void init() {
        // A second pass would hand out ids from 5 onward and register the same classes twice, so
        // later calls return at once.
        if (registered) {
            return;
        }
        registered = true;

        // nextId hands out ids in call order, 0 to 4. Both sides must register in this same order,
        // and inserting a packet in the middle shifts every id after it.
        CHANNEL.messageBuilder(OpenQuartermasterScreenPacket.class, nextId())
            .encoder(OpenQuartermasterScreenPacket::encode)
            .decoder(OpenQuartermasterScreenPacket::decode)
            .consumerMainThread(OpenQuartermasterScreenPacket::handle)
            .add();

        CHANNEL.messageBuilder(BuySupplyPackagePacket.class, nextId())
            .encoder(BuySupplyPackagePacket::encode)
            .decoder(BuySupplyPackagePacket::decode)
            .consumerMainThread(BuySupplyPackagePacket::handle)
            .add();

        CHANNEL.messageBuilder(HireQuartermasterPacket.class, nextId())
            .encoder(HireQuartermasterPacket::encode)
            .decoder(HireQuartermasterPacket::decode)
            .consumerMainThread(HireQuartermasterPacket::handle)
            .add();

        CHANNEL.messageBuilder(OpenStatisticsViewerScreenPacket.class, nextId())
            .encoder(OpenStatisticsViewerScreenPacket::encode)
            .decoder(OpenStatisticsViewerScreenPacket::decode)
            .consumerMainThread(OpenStatisticsViewerScreenPacket::handle)
            .add();

        CHANNEL.messageBuilder(OpenCivilianProfileScreenPacket.class, nextId())
            .encoder(OpenCivilianProfileScreenPacket::encode)
            .decoder(OpenCivilianProfileScreenPacket::decode)
            .consumerMainThread(OpenCivilianProfileScreenPacket::handle)
            .add();
    }

    private static int nextId() {
        return packetId++;
    }
}
