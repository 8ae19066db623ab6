// Plain stand-in for the game: written from the mod's callers, not the real thing.
package net.minecraft.world.level.chunk;

import java.util.concurrent.locks.ReentrantLock;

import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/** 16x16x16 block states of a chunk, with a count of the non-air ones. */
public class LevelChunkSection {
    private final PalettedContainer<BlockState> states;
    private final ReentrantLock lock = new ReentrantLock();
    private int nonAir;

    public LevelChunkSection(PalettedContainer<BlockState> states) {
        this.states = states;
        for (int i = 0; i < 4096; i++) {
            if (!states.m_63087_(i & 15, i >> 8, (i >> 4) & 15).m_60795_()) {
                nonAir++;
            }
        }
    }

    /** An all-air section. */
    public LevelChunkSection() {
        this.states = new PalettedContainer<>(Blocks.f_50016_.m_49966_());
    }

    /** Only air in the section. */
    public boolean m_188008_() {
        return nonAir == 0;
    }

    /** State at local coordinates 0..15. */
    public BlockState m_62982_(int x, int y, int z) {
        return this.states.m_63087_(x, y, z);
    }

    /** Sets the state at local coordinates 0..15; returns the old one. */
    public BlockState setBlockState(int x, int y, int z, BlockState state) {
        m_62981_();
        try {
            BlockState old = states.set(x, y, z, state);
            nonAir += (old.m_60795_() ? 0 : -1) + (state.m_60795_() ? 0 : 1);
            return old;
        } finally {
            m_63006_();
        }
    }

    /** Acquire the section (pair with m_63006_ in finally). */
    public void m_62981_() {
        this.lock.lock();
    }

    /** Release the section. */
    public void m_63006_() {
        this.lock.unlock();
    }

    public PalettedContainer<BlockState> m_63019_() {
        return this.states;
    }
}
