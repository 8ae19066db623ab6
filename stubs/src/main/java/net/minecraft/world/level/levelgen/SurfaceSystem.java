// Plain stand-in for the game: written from the mod's callers, not the real thing.
package net.minecraft.world.level.levelgen;

import net.minecraft.world.level.chunk.ChunkAccess;

/** Paints the surface of generated terrain. */
public class SurfaceSystem {
    /** Raises the spike columns of the eroded badlands surface (mixin target, readable name). */
    protected void erodedBadlandsExtension(ChunkAccess chunk, int blockX, int blockZ, int surfaceY) {
        throw new UnsupportedOperationException("stand-in: SurfaceSystem.erodedBadlandsExtension");
    }
}
