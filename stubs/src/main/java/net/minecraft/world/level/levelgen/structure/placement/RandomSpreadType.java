// Plain stand-in for the game: written from the mod's callers, not the real thing.
package net.minecraft.world.level.levelgen.structure.placement;

import net.minecraft.util.RandomSource;

/** How a start is spread inside its region. */
public enum RandomSpreadType {
    LINEAR;

    /** An offset in [0, bound). */
    public int m_227018_(RandomSource random, int bound) {
        return random.m_188503_(bound);
    }
}
