// Stand-in for Minecraft 1.20.1, not the real game: the server with its overworld, players and
// commands. Each tick posts ServerTickEvent at its start and end, around the level's tick.
package net.minecraft.server;

import com.mojang.authlib.GameProfile;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

public class MinecraftServer {
    private final ServerLevel overworld = new ServerLevel(this, Level.f_46428_);
    private final PlayerList playerList = new PlayerList();
    private final Commands commands = new Commands();
    private int tickCount;

    /** getTickCount */
    public int m_129921_() {
        return tickCount;
    }

    /** overworld */
    public ServerLevel m_129783_() {
        return overworld;
    }

    /** getPlayerList */
    public PlayerList m_6846_() {
        return playerList;
    }

    /** getCommands */
    public Commands m_129892_() {
        return commands;
    }

    /** A player joins the overworld at the given place. */
    public ServerPlayer addPlayer(String name, double x, double y, double z) {
        ServerPlayer player = new ServerPlayer(overworld, new GameProfile(UUID.nameUUIDFromBytes(name.getBytes()), name));
        player.m_6034_(x, y, z);
        playerList.m_11314_().add(player);
        // The integrated server's first player is the one at this process's client.
        if (Minecraft.m_91087_() != null && Minecraft.m_91087_().f_91074_ == null) {
            Minecraft.m_91087_().f_91074_ = player;
        }
        overworld.m_7967_(player);
        return player;
    }

    /** The player types a command, as in chat. */
    public int runCommand(ServerPlayer player, String command) {
        return commands.m_230957_(new CommandSourceStack(player), command);
    }

    /** tickServer */
    public void m_5705_() {
        tickCount++;
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, this));
        overworld.m_8793_();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, this));
    }

    public void runTicks(int ticks) {
        for (int i = 0; i < ticks; i++) {
            m_5705_();
        }
    }
}
