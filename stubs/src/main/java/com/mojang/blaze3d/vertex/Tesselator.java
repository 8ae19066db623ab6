// Plain stand-in for the game's renderer: written from the mod's callers, not the real thing.
package com.mojang.blaze3d.vertex;

public class Tesselator {
    private static final Tesselator INSTANCE = new Tesselator();

    private final BufferBuilder builder = new BufferBuilder();

    /** The shared instance. */
    public static Tesselator m_85913_() {
        return INSTANCE;
    }

    /** Its buffer builder. */
    public BufferBuilder m_85915_() {
        return builder;
    }
}
