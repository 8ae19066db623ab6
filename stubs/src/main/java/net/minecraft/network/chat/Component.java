// Plain stand-in for the game: written from the mod's callers, not the real thing.
package net.minecraft.network.chat;

import java.util.List;

import com.mojang.brigadier.Message;

/** Chat text: its own text, a style and appended siblings. */
public interface Component extends Message {
    static MutableComponent m_237113_(String text) {
        return new MutableComponent(text);
    }

    /** This component's own text, without siblings. */
    String text();

    Style getStyle();

    List<Component> getSiblings();

    /** The plain text of this component followed by that of its siblings, in order. */
    @Override
    default String getString() {
        StringBuilder builder = new StringBuilder(text());
        for (Component sibling : getSiblings()) {
            builder.append(sibling.getString());
        }
        return builder.toString();
    }
}
