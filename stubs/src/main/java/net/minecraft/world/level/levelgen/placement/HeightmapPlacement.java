// Plain stand-in for the game: written from the mod's callers, not the real thing.
package net.minecraft.world.level.levelgen.placement;

import java.util.stream.Stream;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.levelgen.Heightmap;

/** Moves a position to the heightmap top of its column. */
public class HeightmapPlacement extends PlacementModifier {
    private final Heightmap.Types f_191696_;

    public HeightmapPlacement(Heightmap.Types heightmap) {
        this.f_191696_ = heightmap;
    }

    /** Mixin target (readable name). Nothing when the top is at the level's bottom. */
    @Override
    public Stream<BlockPos> getPositions(PlacementContext context, RandomSource random, BlockPos pos) {
        int x = pos.m_123341_();
        int z = pos.m_123343_();
        int y = context.m_191824_(this.f_191696_, x, z);
        if (y > context.m_191830_()) {
            return Stream.of(new BlockPos(x, y, z));
        }
        return Stream.of();
    }

    @Override
    public PlacementModifierType<?> m_183327_() {
        throw new UnsupportedOperationException("stand-in: HeightmapPlacement.m_183327_");
    }
}
