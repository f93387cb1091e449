/*
 * Makes a block that, when used with the main hand, passes its position and the using player to
 * CivilianMobilizationManager.openStatisticsViewer on the server, which is what builds and sends
 * the statistics screen. The client side only reports the use as handled.
 */
package com.fenvetro.hosrecruitscompat.block;

import com.fenvetro.hosrecruitscompat.mobilization.CivilianMobilizationManager;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/**
 * Opens the statistics screen for the villagers around it.
 */
public class StatisticsViewerBlock extends Block {

    public StatisticsViewerBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // Only the main-hand call is handled, so one click opens the screen once.
        if (hand != InteractionHand.MAIN_HAND) {
            return InteractionResult.PASS;
        }
        // On the client the use is only reported as handled; the screen is opened from the server
        // side alone.
        if (level.m_5776_()) {
            return InteractionResult.SUCCESS;
        }
        // Both checks must pass before the viewer opens; if either fails, nothing opens but the
        // use still counts as handled.
        if (level instanceof ServerLevel serverLevel && player instanceof ServerPlayer serverPlayer) {
            CivilianMobilizationManager.openStatisticsViewer(serverLevel, pos, serverPlayer);
        }
        return InteractionResult.SUCCESS;
    }
}
