// Plain stand-in for the game: written from the mod's callers, not the real thing.
package net.minecraft.world.level.levelgen.heightproviders;

/** Picks a Y level for a placement. */
public abstract class HeightProvider {
}
