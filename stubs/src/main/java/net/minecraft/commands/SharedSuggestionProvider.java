// Plain stand-in for the game: written from the mod's callers, not the real thing.
package net.minecraft.commands;

import java.util.concurrent.CompletableFuture;
import java.util.stream.Stream;

import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import net.minecraft.resources.ResourceLocation;

/** Suggestion helpers. */
public interface SharedSuggestionProvider {
    /**
     * Suggests each id whose full text, or whose path when the typed text has no ':', starts with
     * what has been typed so far.
     */
    static CompletableFuture<Suggestions> m_82957_(Stream<ResourceLocation> ids, SuggestionsBuilder builder) {
        String typed = builder.getRemainingLowerCase();
        boolean hasNamespace = typed.indexOf(':') >= 0;
        ids.forEach(id -> {
            if (id.toString().startsWith(typed) || (!hasNamespace && id.m_135815_().startsWith(typed))) {
                builder.suggest(id.toString());
            }
        });
        return builder.buildFuture();
    }
}
