// Plain stand-in for the game: written from the mod's callers, not the real thing.
package net.minecraft.world.level.levelgen.feature.configurations;

/** Marker for a feature's config. */
public interface FeatureConfiguration {
}
