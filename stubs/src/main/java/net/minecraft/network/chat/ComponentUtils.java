// Plain stand-in for the game: written from the mod's callers, not the real thing.
package net.minecraft.network.chat;

/** Component helpers. */
public final class ComponentUtils {
    private ComponentUtils() {
    }

    /** The text in square brackets: "[" + text + "]". */
    public static MutableComponent m_130748_(Component text) {
        return Component.m_237113_("[").m_7220_(text).m_7220_(Component.m_237113_("]"));
    }
}
