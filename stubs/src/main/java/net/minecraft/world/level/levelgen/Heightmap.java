// Plain stand-in for the game: written from the mod's callers, not the real thing.
package net.minecraft.world.level.levelgen;

import java.util.function.Predicate;

import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.state.BlockState;

public class Heightmap {
    /** Each kind of heightmap: the top of a column is the highest block the kind's test accepts. */
    public enum Types {
        WORLD_SURFACE_WG(state -> !state.m_60795_()),
        WORLD_SURFACE(state -> !state.m_60795_()),
        OCEAN_FLOOR_WG(state -> !state.m_247087_()),
        OCEAN_FLOOR(state -> !state.m_247087_()),
        MOTION_BLOCKING(state -> !state.m_247087_() || state.m_278721_()),
        MOTION_BLOCKING_NO_LEAVES(state -> (!state.m_247087_() || state.m_278721_()) && !(state.m_60734_() instanceof LeavesBlock));

        private final Predicate<BlockState> isOpaque;

        Types(Predicate<BlockState> isOpaque) {
            this.isOpaque = isOpaque;
        }

        public Predicate<BlockState> isOpaque() {
            return isOpaque;
        }
    }
}
