// Plain stand-in for the game: written from the mod's callers, not the real thing.
package net.minecraft.commands;

import net.minecraft.network.chat.Component;

/** Where a command's feedback goes: a player's chat or the server console. */
public interface CommandSource {
    void sendSystemMessage(Component message);

    boolean acceptsSuccess();

    boolean acceptsFailure();

    /** Whether successes that are broadcast to operators are also told to the server console. */
    boolean shouldInformAdmins();
}
