// Stand-in for Minecraft 1.20.1, not the real game: who runs a command, and where its answers go.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public class CommandSourceStack {
    private final ServerPlayer player;

    public CommandSourceStack(ServerPlayer player) {
        this.player = player;
    }

    /** getPlayerOrException */
    public ServerPlayer m_81375_() throws CommandSyntaxException {
        if (player == null) {
            throw new CommandSyntaxException("A player is required to run this command here");
        }
        return player;
    }

    /** hasPermission */
    public boolean m_6761_(int level) {
        // This gives false with no player, though the game's console source has full permission.
        return player != null && player.m_20310_(level);
    }

    /** sendSuccess */
    public void m_288197_(Supplier<Component> message, boolean broadcastToOps) {
        // broadcastToOps is ignored here; the game also tells operators.
        if (player != null) {
            player.m_5661_(message.get(), false);
        }
    }

    /** sendFailure */
    public void m_81352_(Component message) {
        if (player != null) {
            player.m_5661_(message.m_6881_().m_130940_(ChatFormatting.RED), false);
        }
    }
}
