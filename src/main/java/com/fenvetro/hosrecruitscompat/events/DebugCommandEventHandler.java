/*
 * Registers two chat command trees and sets up the TownyBridge link once the server has started.
 * The rd tree finishes villager training within 64 blocks of the calling player, behind an
 * m_6761_(2) check. The homefront tree is available only while enableTownInfoCommands is on and
 * offers town info, village listing, village claim and release, food and container reports, and
 * two debug read-outs. Every command resolves the player from the source and works from that
 * player's level and block position, handing the work to OccupationManager, VillageRationManager,
 * TownyBridge or CivilianMobilizationManager.
 */
package com.fenvetro.hosrecruitscompat.events;

import com.fenvetro.hosrecruitscompat.compat.TownyBridge;
import com.fenvetro.hosrecruitscompat.config.CivilianMobilizationConfig;
import com.fenvetro.hosrecruitscompat.mobilization.CivilianMobilizationManager;
import com.fenvetro.hosrecruitscompat.occupation.OccupationManager;
import com.fenvetro.hosrecruitscompat.occupation.VillageOccupationData;
import com.fenvetro.hosrecruitscompat.ration.VillageRationManager;

import java.util.Optional;

import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "hos_recruits_compat", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class DebugCommandEventHandler {
    /**
     * Search radius in blocks passed to finishTrainingNow by the rd training command.
     */
    private static final int DEBUG_RADIUS = 64;

    private DebugCommandEventHandler() {}

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        event.getDispatcher().register(Commands.m_82127_("rd")
                .requires(source -> source.m_6761_(2))
                .then(Commands.m_82127_("egitimibitir")
                        .executes(context -> {
                            ServerPlayer player = context.getSource().m_81375_();
                            ServerLevel serverLevel = player.m_284548_();
                            // Receives how many villagers had their training completed; that count
                            // goes into the feedback message.
                            int finished = CivilianMobilizationManager.finishTrainingNow(serverLevel, player.m_20183_(), DEBUG_RADIUS);
                            context.getSource().m_288197_(() -> Component.m_237113_("Debug: " + finished + " köylünün askeri eğitimi anında bitirildi."), true);
                            // The result reports the count but never drops below 1, so a run that
                            // finished nobody still returns 1.
                            return finished > 0 ? finished : 1;
                        })));

        event.getDispatcher().register(Commands.m_82127_("homefront")
                .requires(source -> CivilianMobilizationConfig.ENABLE_TOWN_INFO_COMMANDS.get())
                .then(Commands.m_82127_("towninfo")
                        .executes(context -> {
                            ServerPlayer player = context.getSource().m_81375_();
                            ServerLevel serverLevel = player.m_284548_();
                            // With no town at the player's position, the literal "Unknown" is
                            // passed on as the town name; the villages subcommand does the same
                            // before querying OccupationManager.
                            String town = TownyBridge.townNameAt(serverLevel, player.m_20183_()).orElse("Unknown");
                            context.getSource().m_288197_(() -> OccupationManager.townInfo(serverLevel, town), false);
                            return 1;
                        }))
                .then(Commands.m_82127_("villages")
                        .executes(context -> {
                            ServerPlayer player = context.getSource().m_81375_();
                            ServerLevel serverLevel = player.m_284548_();
                            String town = TownyBridge.townNameAt(serverLevel, player.m_20183_()).orElse("Unknown");
                            context.getSource().m_288197_(() -> OccupationManager.villageList(serverLevel, town), false);
                            return 1;
                        }))
                .then(Commands.m_82127_("claimvillage")
                        .executes(context -> {
                            ServerPlayer player = context.getSource().m_81375_();
                            ServerLevel serverLevel = player.m_284548_();
                            Optional<VillageOccupationData.VillageRecord> record = OccupationManager.bindOfficeVillage(serverLevel, player.m_20183_(), player, true);
                            // Returns 0 when bindOfficeVillage yields no record, unlike the other
                            // subcommands, which return at least 1.
                            return record.isPresent() ? 1 : 0;
                        }))
                .then(Commands.m_82127_("releasevillage")
                        .requires(source -> source.m_6761_(2))
                    .executes(context -> {
                        ServerPlayer player = context.getSource().m_81375_();
                        int removed = OccupationManager.releaseVillage(player.m_284548_(), player.m_20183_());
                        context.getSource().m_288197_(() -> Component.m_237113_("Released Homefront village records: " + removed), true);
                        // removed counts the village records dropped at the player's position and
                        // is returned with the same floor of 1 as the rd command.
                        return removed > 0 ? removed : 1;
                    }))
                    .then(Commands.m_82127_("food")
                        .executes(context -> {
                        ServerPlayer player = context.getSource().m_81375_();
                        context.getSource().m_288197_(() -> VillageRationManager.foodStatus(player.m_284548_(), player.m_20183_()), false);
                        return 1;
                    }))
                    .then(Commands.m_82127_("containers")
                        .executes(context -> {
                        ServerPlayer player = context.getSource().m_81375_();
                        context.getSource().m_288197_(() -> VillageRationManager.containerList(player.m_284548_(), player.m_20183_()), false);
                        return 1;
                    }))
                    .then(Commands.m_82127_("debugfood")
                        .requires(source -> source.m_6761_(2))
                        .executes(context -> {
                        ServerPlayer player = context.getSource().m_81375_();
                        context.getSource().m_288197_(() -> VillageRationManager.debugFood(player.m_284548_(), player.m_20183_()), false);
                        return 1;
                    }))
                    .then(Commands.m_82127_("debugtowny")
                        .requires(source -> source.m_6761_(2))
                        .executes(context -> {
                        ServerPlayer player = context.getSource().m_81375_();
                        // Uses "-" rather than "Unknown" when no town is found, and prints it next
                        // to TownyBridge.statusText().
                        String town = TownyBridge.townNameAt(player.m_284548_(), player.m_20183_()).orElse("-");
                        context.getSource().m_288197_(() -> Component.m_237113_("Towny bridge: " + TownyBridge.statusText() + " | townHere=" + town), false);
                        return 1;
                    })));
    }

    @SubscribeEvent
    public static void onServerStarted(ServerStartedEvent event) {
        // Sets up the TownyBridge link through OccupationManager once the server has fully
        // started.
        OccupationManager.initTownyBridge();
    }
}
