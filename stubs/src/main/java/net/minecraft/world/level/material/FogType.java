// Plain stand-in for the game: written from the mod's callers, not the real thing.
package net.minecraft.world.level.material;

/** What the camera is in, for fog. */
public enum FogType {
    LAVA,
    WATER,
    NONE
}
