// Plain stand-in for the game: written from the mod's callers, not the real thing.
package net.minecraft.client;

/** Client options. */
public class Options {
    private final int renderDistance;

    public Options(int renderDistance) {
        this.renderDistance = renderDistance;
    }

    /** Render distance in chunks. */
    public int m_193772_() {
        return renderDistance;
    }
}
