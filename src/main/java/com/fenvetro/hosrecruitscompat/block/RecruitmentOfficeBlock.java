/*
 * Block that drives a village's civilian mobilization. When a player uses it with the main hand,
 * it binds the office to its village together with that player and starts training; if
 * ENABLE_RECRUITMENT_OFFICE is off, the player only gets a message. On placement it binds without
 * a player and passes OFFICE_CHECK_TICKS to m_186460_. m_213897_ then refreshes the binding, runs
 * the occupation, civilian-job, ration and emergency-militia calls in that order, and makes the
 * same m_186460_ call again. The block keeps no state of its own beyond that constant, and every
 * manager call receives the level and the office position.
 */
package com.fenvetro.hosrecruitscompat.block;

import com.fenvetro.hosrecruitscompat.config.CivilianMobilizationConfig;
import com.fenvetro.hosrecruitscompat.mobilization.CivilianMobilizationManager;
import com.fenvetro.hosrecruitscompat.mobilization.TrainingMode;
import com.fenvetro.hosrecruitscompat.occupation.OccupationManager;
import com.fenvetro.hosrecruitscompat.ration.VillageRationManager;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

public class RecruitmentOfficeBlock extends Block {
    /**
     * Delay passed to m_186460_, both on placement and at the end of each m_213897_ run.
     */
    private static final int OFFICE_CHECK_TICKS = 600;

    public RecruitmentOfficeBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // Any hand other than the main hand gets PASS, so only the main-hand call can reach the
        // config and the managers.
        if (hand != InteractionHand.MAIN_HAND) {
            return InteractionResult.PASS;
        }
        // When m_5776_ holds, the method reports SUCCESS without touching the config or any
        // manager; the real work happens only in the ServerLevel branch below.
        if (level.m_5776_()) {
            return InteractionResult.SUCCESS;
        }
        if (level instanceof ServerLevel serverLevel && player instanceof ServerPlayer serverPlayer) {
            if (!CivilianMobilizationConfig.ENABLE_RECRUITMENT_OFFICE.get()) {
                serverPlayer.m_5661_(Component.m_237115_("message.hos_recruits_compat.recruitment_office_disabled"), false);
                return InteractionResult.SUCCESS;
            }

            // Binding here passes the interacting player and true, unlike the null/false binding
            // done on placement and on each check, and it happens before training starts.
            OccupationManager.bindOfficeVillage(serverLevel, pos, serverPlayer, true);
            // A sneaking player picks CONSCRIPTION, otherwise VOLUNTEER.
            TrainingMode mode = serverPlayer.m_6144_() ? TrainingMode.CONSCRIPTION : TrainingMode.VOLUNTEER;
            CivilianMobilizationManager.startTrainingFromOffice(serverLevel, pos, serverPlayer, mode);
            return InteractionResult.SUCCESS;
        }
        // Reached only when the level or the player is not the server type; nothing is done.
        return InteractionResult.SUCCESS;
    }

    @Override
    public void m_6807_(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
        super.m_6807_(state, level, pos, oldState, movedByPiston);
        if (!level.m_5776_()) {
            if (level instanceof ServerLevel serverLevel) {
                OccupationManager.bindOfficeVillage(serverLevel, pos, null, false);
            }
            // This call sits outside the ServerLevel check, so it runs whenever m_5776_ is false;
            // m_213897_ ends with the same call.
            level.m_186460_(pos, this, OFFICE_CHECK_TICKS);
        }
    }

    @Override
    public void m_213897_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        // The binding is refreshed first, ahead of the occupation, job, ration and militia calls.
        OccupationManager.bindOfficeVillage(level, pos, null, false);
        OccupationManager.checkOccupationAroundOffice(level, pos);
        CivilianMobilizationManager.tickCivilianJobsAroundOffice(level, pos);
        VillageRationManager.tickAroundRecruitmentOffice(level, pos);
        CivilianMobilizationManager.checkEmergencyMilitia(level, pos);
        // This is the last step, so an exception from any manager call above means this call is
        // never made.
        level.m_186460_(pos, this, OFFICE_CHECK_TICKS);
    }
}
