// Plain stand-in for the game: written from the mod's callers, not the real thing.
package net.minecraft.network.chat;

import java.util.Objects;

/** What clicking a piece of chat text does. */
public class ClickEvent {
    private final Action action;
    private final String value;

    public ClickEvent(Action action, String value) {
        this.action = action;
        this.value = value;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ClickEvent e && e.action == action && Objects.equals(e.value, value);
    }

    @Override
    public int hashCode() {
        return Objects.hash(action, value);
    }

    @Override
    public String toString() {
        return "ClickEvent{action=" + action + ", value='" + value + "'}";
    }

    public enum Action {
        /** Runs the value as a command. */
        RUN_COMMAND,
        /** Puts the value into the chat box without running it. */
        SUGGEST_COMMAND
    }
}
