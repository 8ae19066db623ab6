// Plain stand-in for Brigadier: written from the mod's callers, not the real thing.
package com.mojang.brigadier.suggestion;

import java.util.List;
import java.util.concurrent.CompletableFuture;

public class Suggestions {
    private static final Suggestions EMPTY = new Suggestions(List.of());

    private final List<Suggestion> list;

    /**
     * No replaced range is kept here, unlike Brigadier's Suggestions.
     */
    public Suggestions(List<Suggestion> list) {
        this.list = List.copyOf(list);
    }

    public List<Suggestion> getList() {
        return list;
    }

    public static CompletableFuture<Suggestions> empty() {
        return CompletableFuture.completedFuture(EMPTY);
    }

    @Override
    public String toString() {
        return "Suggestions" + list.stream().map(Suggestion::getText).toList();
    }
}
