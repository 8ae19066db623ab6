// Plain stand-in for the game: written from the mod's callers, not the real thing.
package net.minecraft.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.commands.TeleportCommand;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/** The server's commands: the dispatcher, node builders, and running a typed command. */
public class Commands {
    private static final Logger LOGGER = LogManager.getLogger();
    /** How many characters of input before the error are shown. */
    private static final int CONTEXT_AMOUNT = 10;

    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    /** The dispatcher with the game's own commands (here only /tp). */
    public Commands() {
        TeleportCommand.register(dispatcher);
    }

    public static LiteralArgumentBuilder<CommandSourceStack> m_82127_(String name) {
        return LiteralArgumentBuilder.literal(name);
    }

    public static <T> RequiredArgumentBuilder<CommandSourceStack, T> m_82129_(String name, ArgumentType<T> type) {
        return RequiredArgumentBuilder.argument(name, type);
    }

    public CommandDispatcher<CommandSourceStack> getDispatcher() {
        return dispatcher;
    }

    /** Runs a command as typed in chat (a leading '/' is dropped). */
    public int performPrefixedCommand(CommandSourceStack source, String command) {
        return performCommand(source, command.startsWith("/") ? command.substring(1) : command);
    }

    /**
     * Parses and runs the command. A syntax error is told to the source as a failure: the error's
     * message, then the input up to the error with the "<--[HERE]" marker. Returns the command's result,
     * or 0 when it failed.
     */
    public int performCommand(CommandSourceStack source, String command) {
        try {
            return dispatcher.execute(command, source);
        } catch (CommandSyntaxException e) {
            source.m_81352_(Component.m_237113_(e.getRawMessage().getString()));
            if (e.getInput() != null && e.getCursor() >= 0) {
                source.m_81352_(errorContext(e.getInput(), e.getCursor()));
            }
            return 0;
        } catch (Exception e) {
            LOGGER.error("Command exception: /{}", command, e);
            String detail = e.getMessage() == null ? e.getClass().getName() : e.getMessage();
            source.m_81352_(Component.m_237113_("An unexpected error occurred trying to execute that command: " + detail));
            return 0;
        }
    }

    private static Component errorContext(String input, int cursorAt) {
        int cursor = Math.min(input.length(), cursorAt);
        MutableComponent context = Component.m_237113_("").m_130940_(ChatFormatting.GRAY);
        if (cursor > CONTEXT_AMOUNT) {
            context.m_7220_(Component.m_237113_("..."));
        }
        context.m_7220_(Component.m_237113_(input.substring(Math.max(0, cursor - CONTEXT_AMOUNT), cursor)));
        if (cursor < input.length()) {
            context.m_7220_(Component.m_237113_(input.substring(cursor))
                    .m_130940_(ChatFormatting.RED).m_130940_(ChatFormatting.UNDERLINE));
        }
        context.m_7220_(Component.m_237113_("<--[HERE]").m_130940_(ChatFormatting.RED).m_130940_(ChatFormatting.ITALIC));
        return context;
    }
}
