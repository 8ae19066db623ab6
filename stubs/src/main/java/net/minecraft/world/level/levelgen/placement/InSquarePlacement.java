// Plain stand-in for the game: written from the mod's callers, not the real thing.
package net.minecraft.world.level.levelgen.placement;

import java.util.stream.Stream;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;

/** Moves a position to a random column of the 16x16 square east and south of it (its chunk, from the chunk's corner). */
public class InSquarePlacement extends PlacementModifier {
    @Override
    public Stream<BlockPos> getPositions(PlacementContext context, RandomSource random, BlockPos pos) {
        return Stream.of(new BlockPos(pos.m_123341_() + random.m_188503_(16), pos.m_123342_(), pos.m_123343_() + random.m_188503_(16)));
    }

    @Override
    public PlacementModifierType<?> m_183327_() {
        return PlacementModifierType.IN_SQUARE;
    }
}
