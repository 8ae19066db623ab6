// Plain stand-in for the game: written from the mod's callers, not the real thing.
package net.minecraft.client.renderer;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;

/** Sets up fog distance and colour for a frame. */
public class FogRenderer {
    /** Current fog colour. */
    private static float f_109010_;
    private static float f_109011_;
    private static float f_109012_;

    // Both methods must end in a return instruction (mixins inject at TAIL / RETURN), so the
    // stand-in exception comes from a helper call.
    public static void setupFog(Camera camera, FogMode mode, float viewDistance, boolean thickFog, float partialTick) {
        standIn("FogRenderer.setupFog");
    }

    public static void setupColor(Camera camera, float partialTick, ClientLevel level, int renderDistance,
            float darkenWorld) {
        standIn("FogRenderer.setupColor");
    }

    private static void standIn(String member) {
        throw new UnsupportedOperationException("stand-in: " + member);
    }

    public enum FogMode {
        FOG_SKY,
        FOG_TERRAIN
    }
}
