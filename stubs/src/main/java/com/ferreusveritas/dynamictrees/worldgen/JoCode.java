// Plain stand-in for Dynamic Trees: written from the mod's callers, not the real thing.
package com.ferreusveritas.dynamictrees.worldgen;

import net.minecraft.world.level.block.state.BlockState;

/** A tree shape code; generating it replaces the blocks it grows into. */
public class JoCode {
    public JoCode() {
    }

    /** Whether a tree generated from this code may replace the given state. */
    public boolean isReplaceable(BlockState state, boolean forWorldGen) {
        throw new UnsupportedOperationException("stand-in: JoCode.isReplaceable");
    }
}
