// Plain stand-in for Dynamic Trees: written from the mod's callers, not the real thing.
package com.ferreusveritas.dynamictrees.worldgen;

import net.minecraft.world.level.block.state.BlockState;

/** A tree shape code; generating it replaces the blocks it grows into. */
public class JoCode {
    public JoCode() {
    }

    /** Whether a tree generated from this code may replace the state: in world generation anything but a liquid, otherwise only replaceable blocks. */
    public boolean isReplaceable(BlockState state, boolean forWorldGen) {
        return forWorldGen ? !state.m_278721_() : state.m_247087_();
    }
}
