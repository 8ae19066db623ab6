// Plain stand-in for Brigadier: written from the mod's callers, not the real thing.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionProvider;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import java.util.function.Predicate;

/** A named value read by its argument type. */
public class ArgumentCommandNode<S, T> extends CommandNode<S> {
    private final String name;
    private final ArgumentType<T> type;
    private final SuggestionProvider<S> customSuggestions;

    public ArgumentCommandNode(String name, ArgumentType<T> type, Command<S> command, Predicate<S> requirement,
                               SuggestionProvider<S> customSuggestions) {
        super(command, requirement);
        this.name = name;
        this.type = type;
        this.customSuggestions = customSuggestions;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void parse(StringReader reader, CommandContext<S> context) throws CommandSyntaxException {
        context.withArgument(name, type.parse(reader));
    }

    @Override
    public void listSuggestions(CommandContext<S> context, SuggestionsBuilder builder) {
        // Waits on the future and swallows a CommandSyntaxException, unlike Brigadier, whose
        // listSuggestions returns the future and lets the exception pass.
        try {
            if (customSuggestions != null) {
                customSuggestions.getSuggestions(context, builder).join();
            } else {
                type.listSuggestions(context, builder).join();
            }
        } catch (CommandSyntaxException e) {
            // A provider that cannot suggest here adds nothing.
        }
    }

    @Override
    public String toString() {
        return "<argument " + name + ":" + type + ">";
    }
}
