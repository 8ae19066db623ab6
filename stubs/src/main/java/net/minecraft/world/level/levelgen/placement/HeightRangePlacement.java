// Plain stand-in for the game: written from the mod's callers, not the real thing.
package net.minecraft.world.level.levelgen.placement;

import java.util.stream.Stream;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.levelgen.heightproviders.HeightProvider;

/** Sets Y from a height provider. */
public class HeightRangePlacement extends PlacementModifier {
    private final HeightProvider height;

    public HeightRangePlacement(HeightProvider height) {
        this.height = height;
    }

    @Override
    public Stream<BlockPos> getPositions(PlacementContext context, RandomSource random, BlockPos pos) {
        return Stream.of(new BlockPos(pos.m_123341_(), this.height.sample(random, context.m_191831_()), pos.m_123343_()));
    }

    @Override
    public PlacementModifierType<?> m_183327_() {
        return PlacementModifierType.HEIGHT_RANGE;
    }
}
