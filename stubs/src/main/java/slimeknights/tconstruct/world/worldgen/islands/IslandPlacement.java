// Plain stand-in for Tinkers' Construct: written from the mod's callers, not the real thing.
package slimeknights.tconstruct.world.worldgen.islands;

/** Where an island structure places its islands. */
public enum IslandPlacement {
    SKY
}
