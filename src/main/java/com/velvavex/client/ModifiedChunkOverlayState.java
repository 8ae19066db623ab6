package com.velvavex.client;

/**
 * Client-side on/off switch for the modified chunk overlay, flipped by /cm overlay.
 */
public final class ModifiedChunkOverlayState {
    private static boolean enabled;

    private ModifiedChunkOverlayState() {
    }

    public static boolean toggle() {
        enabled = !enabled;
        return enabled;
    }

    public static boolean isEnabled() {
        return enabled;
    }
}
