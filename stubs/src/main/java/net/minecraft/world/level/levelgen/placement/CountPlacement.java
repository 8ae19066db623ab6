// Plain stand-in for the game: written from the mod's callers, not the real thing.
package net.minecraft.world.level.levelgen.placement;

import java.util.stream.IntStream;
import java.util.stream.Stream;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.util.valueproviders.IntProvider;

/** Repeats a position a number of times. */
public class CountPlacement extends PlacementModifier {
    private final IntProvider count;

    public CountPlacement(IntProvider count) {
        this.count = count;
    }

    @Override
    public Stream<BlockPos> getPositions(PlacementContext context, RandomSource random, BlockPos pos) {
        return IntStream.range(0, this.count.sample(random)).mapToObj(i -> pos);
    }

    @Override
    public PlacementModifierType<?> m_183327_() {
        return PlacementModifierType.COUNT;
    }
}
