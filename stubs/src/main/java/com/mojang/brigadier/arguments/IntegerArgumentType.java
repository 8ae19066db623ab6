// Plain stand-in for Brigadier: written from the mod's callers, not the real thing.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

/** A int argument within [minimum, maximum]; a value outside is rejected at its start. */
public final class IntegerArgumentType implements ArgumentType<Integer> {
    private final int minimum;
    private final int maximum;

    private IntegerArgumentType(int minimum, int maximum) {
        this.minimum = minimum;
        this.maximum = maximum;
    }

    public static IntegerArgumentType integer() {
        return integer(Integer.MIN_VALUE);
    }

    public static IntegerArgumentType integer(int min) {
        return integer(min, Integer.MAX_VALUE);
    }

    public static IntegerArgumentType integer(int min, int max) {
        return new IntegerArgumentType(min, max);
    }

    public static int getInteger(CommandContext<?> context, String name) {
        return context.getArgument(name, Integer.class);
    }

    @Override
    public Integer parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        int result = reader.readInt();
        if (result < minimum || result > maximum) {
            reader.setCursor(start);
            String message = "Integer must not be " + (result < minimum ? "less than " + minimum : "more than " + maximum)
                + ", found " + result;
            throw new CommandSyntaxException(new LiteralMessage(message), reader.getString(), start);
        }
        return result;
    }

    @Override
    public String toString() {
        // Always prints both bounds and has no equals, unlike Brigadier, which prints integer(),
        // integer(min) or integer(min, max) and compares instances by their bounds.
        return "integer(" + minimum + ", " + maximum + ")";
    }
}
