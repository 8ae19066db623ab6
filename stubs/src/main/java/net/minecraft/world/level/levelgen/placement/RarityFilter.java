// Plain stand-in for the game: written from the mod's callers, not the real thing.
package net.minecraft.world.level.levelgen.placement;

import java.util.stream.Stream;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;

/** Keeps a position with chance 1 in chance. */
public class RarityFilter extends PlacementModifier {
    private final int chance;

    public RarityFilter(int chance) {
        this.chance = chance;
    }

    @Override
    public Stream<BlockPos> getPositions(PlacementContext context, RandomSource random, BlockPos pos) {
        throw new UnsupportedOperationException("stand-in: RarityFilter.getPositions");
    }

    @Override
    public PlacementModifierType<?> m_183327_() {
        throw new UnsupportedOperationException("stand-in: RarityFilter.m_183327_");
    }
}
