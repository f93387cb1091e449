// Stand-in for Minecraft 1.20.1, not the real game: the server's level. Each tick moves the clock,
// runs the block ticks that are due, then ticks every entity.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraft.world.phys.BlockHitResult;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final DimensionDataStorage dataStorage = new DimensionDataStorage();
    private final DamageSources damageSources = new DamageSources();

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension, false);
        this.server = server;
    }

    public MinecraftServer getServer() {
        return server;
    }

    /** getDataStorage */
    public DimensionDataStorage m_8895_() {
        return dataStorage;
    }

    /** damageSources */
    public DamageSources m_269111_() {
        return damageSources;
    }

    /** getCurrentDifficultyAt */
    public DifficultyInstance m_6436_(BlockPos pos) {
        // This ignores pos and returns a blank instance. Minecraft works the value out from the
        // world difficulty, the time of day and how long the chunk has been inhabited.
        return new DifficultyInstance();
    }

    /** A player's use of the block at pos: the main hand, then the off hand if that passed. */
    public InteractionResult useBlock(ServerPlayer player, BlockPos pos) {
        BlockState state = m_8055_(pos);
        for (InteractionHand hand : InteractionHand.values()) {
            InteractionResult result = state.m_60734_().m_6227_(state, this, pos, player, hand, new BlockHitResult(pos));
            if (result != InteractionResult.PASS) {
                return result;
            }
        }
        return InteractionResult.PASS;
    }

    /** tick */
    public void m_8793_() {
        // Only the game time moves here. Minecraft's level tick also runs weather, the day clock,
        // chunks and block entities.
        gameTime++;
        List<ScheduledTick> due = new ArrayList<>();
        scheduledTicks.removeIf(tick -> tick.due() <= gameTime && due.add(tick));
        for (ScheduledTick tick : due) {
            BlockState state = m_8055_(tick.pos());
            if (state.m_60734_() == tick.block()) {
                tick.block().m_213897_(state, this, tick.pos(), f_46441_);
            }
        }
        for (Entity entity : List.copyOf(entities)) {
            if (!entity.m_213877_()) {
                entity.f_19797_++;
                entity.m_8119_();
            }
        }
        entities.removeIf(Entity::m_213877_);
    }
}
