// Plain stand-in for the game's renderer: written from the mod's callers, not the real thing.
package com.mojang.blaze3d.platform;

public final class GlStateManager {
    private GlStateManager() {
    }

    public enum SourceFactor {
        SRC_ALPHA, ONE, ONE_MINUS_SRC_ALPHA, ZERO
    }

    public enum DestFactor {
        ONE, ZERO, ONE_MINUS_SRC_ALPHA
    }
}
