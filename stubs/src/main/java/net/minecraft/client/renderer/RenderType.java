// Plain stand-in for the game: written from the mod's callers, not the real thing.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

/** How a batch of vertices is drawn: its primitive mode and vertex format. */
public class RenderType {
    private static final RenderType LINES = new RenderType("lines", VertexFormat.Mode.LINES, DefaultVertexFormat.POSITION_COLOR_NORMAL);

    private final String name;
    private final VertexFormat.Mode mode;
    private final VertexFormat format;

    protected RenderType(String name, VertexFormat.Mode mode, VertexFormat format) {
        this.name = name;
        this.mode = mode;
        this.format = format;
    }

    /** Line segments: two vertices each, with colour and normal. */
    public static RenderType m_110504_() {
        return LINES;
    }

    public VertexFormat.Mode mode() {
        return mode;
    }

    public VertexFormat format() {
        return format;
    }

    @Override
    public String toString() {
        return name;
    }
}
