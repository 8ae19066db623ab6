// Plain stand-in for Brigadier: written from the mod's callers, not the real thing.
package com.mojang.brigadier.suggestion;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

/** Collects completions for the input from start on; build() gives them distinct and sorted. */
public class SuggestionsBuilder {
    private final String input;
    private final int start;
    private final Map<String, Suggestion> result = new LinkedHashMap<>();

    public SuggestionsBuilder(String input, int start) {
        this.input = input;
        this.start = start;
    }

    public String getRemaining() {
        return input.substring(start);
    }

    public String getRemainingLowerCase() {
        return getRemaining().toLowerCase(Locale.ROOT);
    }

    public SuggestionsBuilder suggest(String text) {
        if (!text.equals(getRemaining())) {
            // Records only the start, while Brigadier's suggestion covers the range from start to
            // the end of the input.
            result.putIfAbsent(text, new Suggestion(start, text));
        }
        return this;
    }

    public Suggestions build() {
        List<Suggestion> list = new ArrayList<>(result.values());
        list.sort(Comparator.comparing((Suggestion s) -> s.getText().toLowerCase(Locale.ROOT)).thenComparing(Suggestion::getText));
        return new Suggestions(list);
    }

    public CompletableFuture<Suggestions> buildFuture() {
        return CompletableFuture.completedFuture(build());
    }
}
