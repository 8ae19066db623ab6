// Plain stand-in for Brigadier: written from the mod's callers, not the real thing.
package com.mojang.brigadier.suggestion;

/** One completion: the text that replaces the input from start on. */
public record Suggestion(int start, String text) {
    public String getText() {
        return text;
    }
}
