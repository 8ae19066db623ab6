// Plain stand-in for the game: written from the mod's callers, not the real thing.
package net.minecraft.world.level;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Difficulty;

/** A level accessor on the server side, which knows its server level. */
public interface ServerLevelAccessor extends LevelAccessor {
    ServerLevel m_6018_();

    Difficulty m_46791_();
}
