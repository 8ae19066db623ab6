// Plain stand-in for the game: written from the mod's callers, not the real thing.
package net.minecraft.client.renderer;

public class RenderType {
    private static final RenderType LINES = new RenderType("lines");

    private final String name;

    protected RenderType(String name) {
        this.name = name;
    }

    /** Line segments. */
    public static RenderType m_110504_() {
        return LINES;
    }

    @Override
    public String toString() {
        return name;
    }
}
