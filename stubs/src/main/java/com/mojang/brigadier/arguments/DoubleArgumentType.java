// Plain stand-in for Brigadier: written from the mod's callers, not the real thing.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

/** A double argument within [minimum, maximum]; a value outside is rejected at its start. */
public final class DoubleArgumentType implements ArgumentType<Double> {
    private final double minimum;
    private final double maximum;

    private DoubleArgumentType(double minimum, double maximum) {
        this.minimum = minimum;
        this.maximum = maximum;
    }

    public static DoubleArgumentType doubleArg() {
        return doubleArg(-Double.MAX_VALUE);
    }

    public static DoubleArgumentType doubleArg(double min) {
        return doubleArg(min, Double.MAX_VALUE);
    }

    public static DoubleArgumentType doubleArg(double min, double max) {
        return new DoubleArgumentType(min, max);
    }

    public static double getDouble(CommandContext<?> context, String name) {
        return context.getArgument(name, Double.class);
    }

    @Override
    public Double parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        double result = reader.readDouble();
        if (result < minimum || result > maximum) {
            reader.setCursor(start);
            String message = "Double must not be " + (result < minimum ? "less than " + minimum : "more than " + maximum)
                + ", found " + result;
            throw new CommandSyntaxException(new LiteralMessage(message), reader.getString(), start);
        }
        return result;
    }

    @Override
    public String toString() {
        // Always prints both bounds and has no equals, unlike Brigadier, which prints double(),
        // double(min) or double(min, max) and compares instances by their bounds.
        return "doubleArg(" + minimum + ", " + maximum + ")";
    }
}
