// Plain stand-in for the game: written from the mod's callers, not the real thing.
package net.minecraft.world.level.chunk;

import java.util.concurrent.locks.ReentrantLock;

import net.minecraft.world.level.block.state.BlockState;

/** 16x16x16 block states of a chunk. */
public class LevelChunkSection {
    private final PalettedContainer<BlockState> states;
    private final ReentrantLock lock = new ReentrantLock();

    public LevelChunkSection(PalettedContainer<BlockState> states) {
        this.states = states;
    }

    /** Only air in the section. */
    public boolean m_188008_() {
        throw new UnsupportedOperationException("stand-in: LevelChunkSection.m_188008_");
    }

    /** State at local coordinates 0..15. */
    public BlockState m_62982_(int x, int y, int z) {
        return this.states.m_63087_(x, y, z);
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
