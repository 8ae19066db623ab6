// Plain stand-in for the game's renderer: written from the mod's callers, not the real thing.
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;

/** "Draws" a finished batch by keeping it in a list (the most recent ones) instead of uploading it. */
public final class BufferUploader {
    private static final int KEPT = 1024;
    private static final List<BufferBuilder.RenderedBuffer> DRAWN = new ArrayList<>();

    private BufferUploader() {
    }

    public static synchronized void m_231202_(BufferBuilder.RenderedBuffer buffer) {
        DRAWN.add(buffer);
        if (DRAWN.size() > KEPT) {
            DRAWN.remove(0);
        }
    }

    public static synchronized List<BufferBuilder.RenderedBuffer> drawn() {
        return List.copyOf(DRAWN);
    }

    public static synchronized void clearDrawn() {
        DRAWN.clear();
    }
}
