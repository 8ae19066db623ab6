// Plain stand-in for the game: written from the mod's callers, not the real thing.
package net.minecraft.world.level.levelgen.placement;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;

/** What placement modifiers may look at while placing. */
public class PlacementContext {
    private final WorldGenLevel level;

    public PlacementContext(WorldGenLevel level) {
        this.level = level;
    }

    public WorldGenLevel m_191831_() {
        return this.level;
    }

    /** Heightmap top at a column. */
    public int m_191824_(Heightmap.Types type, int x, int z) {
        return this.level.m_6924_(type, x, z);
    }

    /** Lowest Y of the level. */
    public int m_191830_() {
        return this.level.m_141937_();
    }

    public BlockState m_191828_(BlockPos pos) {
        return this.level.m_8055_(pos);
    }
}
