// Plain stand-in for the game: written from the mod's callers, not the real thing.
package net.minecraft.world.level.levelgen.placement;

import java.util.List;
import java.util.stream.Stream;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.levelgen.feature.ConfiguredFeature;

/** A configured feature with the modifiers that choose where it goes. */
public class PlacedFeature {
    private final Holder<ConfiguredFeature<?, ?>> f_191775_;
    private final List<PlacementModifier> f_191776_;

    public PlacedFeature(Holder<ConfiguredFeature<?, ?>> feature, List<PlacementModifier> placement) {
        this.f_191775_ = feature;
        this.f_191776_ = List.copyOf(placement);
    }

    /**
     * Runs the modifiers in order, each mapping every position to its own positions, then places
     * the feature at every resulting position, on this thread. Mixin target (readable name).
     */
    public boolean placeWithContext(PlacementContext context, RandomSource random, BlockPos origin) {
        Stream<BlockPos> positions = Stream.of(origin);
        for (PlacementModifier modifier : this.f_191776_) {
            positions = positions.flatMap(pos -> modifier.getPositions(context, random, pos));
        }
        ConfiguredFeature<?, ?> feature = this.f_191775_.m_203334_();
        WorldGenLevel level = context.m_191831_();
        boolean placed = false;
        for (BlockPos pos : (Iterable<BlockPos>) positions::iterator) {
            if (feature.place(level, random, pos)) {
                placed = true;
            }
        }
        return placed;
    }
}
