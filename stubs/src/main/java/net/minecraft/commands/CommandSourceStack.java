// Plain stand-in for the game: written from the mod's callers, not the real thing.
package net.minecraft.commands;

import java.util.function.Supplier;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/** Who runs a command, where, with what permission, and where its feedback goes. */
public class CommandSourceStack {
    public static final SimpleCommandExceptionType ERROR_NOT_PLAYER =
            new SimpleCommandExceptionType(new LiteralMessage("A player is required to run this command here"));

    private final CommandSource source;
    private final ServerLevel level;
    private final int permissionLevel;
    private final String textName;
    private final Component displayName;
    private final MinecraftServer server;
    private final Entity entity;

    public CommandSourceStack(CommandSource source, Vec3 position, ServerLevel level, int permissionLevel,
                              String textName, Component displayName, MinecraftServer server, Entity entity) {
        this.source = source;
        this.level = level;
        this.permissionLevel = permissionLevel;
        this.textName = textName;
        this.displayName = displayName;
        this.server = server;
        this.entity = entity;
    }

    /** True when the source's permission level is at least the given level (2 = operator). */
    public boolean m_6761_(int level) {
        return permissionLevel >= level;
    }

    /** The player running the command; a CommandSyntaxException when it is not a player. */
    public ServerPlayer m_81375_() throws CommandSyntaxException {
        if (entity instanceof ServerPlayer player) {
            return player;
        }
        throw ERROR_NOT_PLAYER.create();
    }

    public Entity getEntity() {
        return entity;
    }

    public MinecraftServer m_81377_() {
        return server;
    }

    public ServerLevel m_81372_() {
        return level;
    }

    public String getTextName() {
        return textName;
    }

    /**
     * Tells the source of a success. When broadcastToAdmins is true, the other operators online (and
     * the server console) are told too, as "[name: message]".
     */
    public void m_288197_(Supplier<Component> message, boolean broadcastToAdmins) {
        boolean toSource = source.acceptsSuccess();
        boolean toAdmins = broadcastToAdmins && source.shouldInformAdmins();
        if (!toSource && !toAdmins) {
            return;
        }
        Component text = message.get();
        if (toSource) {
            source.sendSystemMessage(text);
        }
        if (toAdmins) {
            broadcastToAdmins(text);
        }
    }

    private void broadcastToAdmins(Component text) {
        Component notice = Component.m_237113_("[").m_7220_(displayName).m_7220_(Component.m_237113_(": "))
                .m_7220_(text).m_7220_(Component.m_237113_("]")).m_130940_(ChatFormatting.GRAY).m_130940_(ChatFormatting.ITALIC);
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            if (player != source && server.getPlayerList().isOp(player)) {
                player.sendSystemMessage(notice);
            }
        }
        if (source != server) {
            server.sendSystemMessage(notice);
        }
    }

    /** Tells the source of a failure, in red. */
    public void m_81352_(Component message) {
        if (source.acceptsFailure()) {
            source.sendSystemMessage(Component.m_237113_("").m_7220_(message).m_130940_(ChatFormatting.RED));
        }
    }
}
