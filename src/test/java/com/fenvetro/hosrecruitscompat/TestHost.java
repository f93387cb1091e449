/*
 * Shared helpers for the test classes. start attaches a log appender and boots the server with a
 * config map and extra mod ids, and the other methods build and inspect worlds. Civilian data
 * lives in each entity's persistent data under the HosCivilianMobilization compound, which profile
 * writes and state returns for reading or editing. Messages sent to a player are read back through
 * told and lastTold, and captured log lines through logged.
 */
package com.fenvetro.hosrecruitscompat;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.ModLoader;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.LogEvent;
import org.apache.logging.log4j.core.LoggerContext;
import org.apache.logging.log4j.core.appender.AbstractAppender;
import org.apache.logging.log4j.core.config.Property;

/**
 * Starts the stand-in host for a test class (one per JVM) and builds worlds for the tests.
 */
public final class TestHost {
    /** Every log line at INFO or above, as "LEVEL message". */
    public static final List<String> LOG = new CopyOnWriteArrayList<>();

    private TestHost() {
    }

    /**
     * The appender is attached to the root logger before the server starts, so startup messages
     * are captured. It is started first, and updateLoggers then applies the changed configuration.
     * The config entries and the mod ids in others are passed on to ModLoader.start.
     */
    public static MinecraftServer start(Map<String, Object> config, String... others) {
        LoggerContext context = (LoggerContext) LogManager.getContext(false);
        AbstractAppender appender = new AbstractAppender("tests", null, null, true, Property.EMPTY_ARRAY) {
            @Override
            public void append(LogEvent event) {
                // Records the level and the formatted message. LOG is copy-on-write, so appends
                // from a logging thread don't disturb a test that is streaming over it.
                LOG.add(event.getLevel() + " " + event.getMessage().getFormattedMessage());
            }
        };
        appender.start();
        context.getConfiguration().getRootLogger().addAppender(appender, null, null);
        context.updateLoggers();
        return ModLoader.start(Dist.CLIENT, config, others);
    }

    public static Villager villager(ServerLevel level, double x, double y, double z) {
        return villager(level, x, y, z, VillagerProfession.f_35585_);
    }

    public static Villager villager(ServerLevel level, double x, double y, double z, VillagerProfession profession) {
        Villager villager = EntityType.f_20492_.m_20615_(level);
        villager.m_6034_(x, y, z);
        villager.m_34375_(villager.m_7141_().m_35565_(profession));
        level.m_7967_(villager);
        return villager;
    }

    /** Gives the villager a fixed civilian profile; traits by name. */
    public static void profile(Villager villager, int courage, int discipline, int stamina, int loyalty, int intelligence, int morale,
            String... traits) {
        // Fields already in the compound are kept and overwritten one by one. The final put stores
        // it back under the same key, so the writes land even when this read returned a fresh
        // compound.
        CompoundTag root = villager.getPersistentData().m_128469_("HosCivilianMobilization");
        root.m_128379_("ProfileGenerated", true);
        root.m_128405_("Courage", courage);
        root.m_128405_("Discipline", discipline);
        root.m_128405_("Stamina", stamina);
        root.m_128405_("Loyalty", loyalty);
        root.m_128405_("Intelligence", intelligence);
        root.m_128405_("Morale", morale);
        net.minecraft.nbt.ListTag list = new net.minecraft.nbt.ListTag();
        // Traits are stored as a string list in argument order, and no traits give an empty list.
        for (String trait : traits) {
            list.add(net.minecraft.nbt.StringTag.m_129297_(trait));
        }
        root.m_128365_("Traits", list);
        villager.getPersistentData().m_128365_("HosCivilianMobilization", root);
    }

    public static CompoundTag state(net.minecraft.world.entity.Entity entity) {
        // Returns the compound itself, so tests edit civilian state through it. In these tests
        // every write through it follows a profile call that has already stored the compound.
        return entity.getPersistentData().m_128469_("HosCivilianMobilization");
    }

    public static void place(ServerLevel level, BlockPos pos, Block block) {
        level.m_46597_(pos, block.m_49966_());
    }

    public static Container container(ServerLevel level, BlockPos pos) {
        // Casts the block entity at pos, so a block that is not a container there throws
        // ClassCastException.
        return (Container) level.m_7702_(pos);
    }

    /** Everything the player was told so far, one message a line. */
    public static String told(ServerPlayer player) {
        // Joins the text of every message with newlines, and gives an empty string when there are
        // no messages.
        return player.messages().stream().map(Component::getString).collect(Collectors.joining("\n"));
    }

    public static String lastTold(ServerPlayer player) {
        List<Component> messages = player.messages();
        // Gives an empty string when nothing was said, so assertions compare text instead of
        // failing on an index.
        return messages.isEmpty() ? "" : messages.get(messages.size() - 1).getString();
    }

    public static boolean logged(String part) {
        // Substring match against any captured line. LOG is never cleared, so this includes lines
        // from earlier test classes in the same JVM.
        return LOG.stream().anyMatch(line -> line.contains(part));
    }
}
