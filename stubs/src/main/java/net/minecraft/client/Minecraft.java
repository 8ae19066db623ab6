// Plain stand-in for the game: written from the mod's callers, not the real thing.
package net.minecraft.client;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.RenderBuffers;

/** The client. The stand-in start creates one; the newest one is the instance. */
public class Minecraft {
    private static volatile Minecraft instance;

    /** The current client level; null when none is loaded. */
    public ClientLevel f_91073_;
    public final Options f_91066_;
    private final RenderBuffers renderBuffers = new RenderBuffers();

    public Minecraft(Options options) {
        this.f_91066_ = options;
        instance = this;
    }

    /** The running client (null before one is created). */
    public static Minecraft m_91087_() {
        return instance;
    }

    public RenderBuffers m_91269_() {
        return renderBuffers;
    }
}
