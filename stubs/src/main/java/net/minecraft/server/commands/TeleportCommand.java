// Plain stand-in for the game: written from the mod's callers, not the real thing.
package net.minecraft.server.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.DoubleArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;

/** The game's /tp, in the form the mod's locate output suggests: /tp @s <x> <y> <z> (permission 2). */
public final class TeleportCommand {
    private TeleportCommand() {
    }

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // In this stub only the literal @s and absolute numbers parse, unlike the game, whose /tp
        // also takes entity selectors, relative ~ coordinates and rotations and registers
        // /teleport.
        dispatcher.register(Commands.m_82127_("tp").requires(source -> source.m_6761_(2))
            .then(Commands.m_82127_("@s")
                .then(Commands.m_82129_("x", DoubleArgumentType.doubleArg())
                    .then(Commands.m_82129_("y", DoubleArgumentType.doubleArg())
                        .then(Commands.m_82129_("z", DoubleArgumentType.doubleArg())
                            .executes(TeleportCommand::teleportSelf))))));
    }

    private static int teleportSelf(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        Entity entity = context.getSource().getEntity();
        if (entity == null) {
            throw CommandSourceStack.ERROR_NOT_PLAYER.create();
        }
        double x = DoubleArgumentType.getDouble(context, "x");
        double y = DoubleArgumentType.getDouble(context, "y");
        double z = DoubleArgumentType.getDouble(context, "z");
        entity.teleportTo(x, y, z);
        context.getSource().m_288197_(() -> Component.m_237113_(String.format("Teleported %s to %s, %s, %s",
            context.getSource().getTextName(), x, y, z)), true);
        return 1;
    }
}
