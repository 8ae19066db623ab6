// Plain stand-in for the game: written from the mod's callers, not the real thing.
package net.minecraft.world.level.levelgen;

/** f_209391_ is the final density (&gt; 0 = solid). */
public record NoiseRouter(DensityFunction f_209391_) {
}
