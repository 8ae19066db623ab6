// Plain stand-in for the game: written from the mod's callers, not the real thing.
package net.minecraft.world.level;

/** A level as worldgen sees it. */
public interface WorldGenLevel extends ServerLevelAccessor {
    long m_7328_();
}
