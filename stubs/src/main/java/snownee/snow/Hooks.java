// Plain stand-in for Snow Real Magic: written from the mod's callers, not the real thing.
package snownee.snow;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;

/** The snow mod's hooks: its world-generation snow feature and its snow placement helpers. */
public final class Hooks {
    private Hooks() {
    }

    /** The snow-and-freeze feature of world generation, replaced by the snow mod. */
    public static boolean placeFeature(FeaturePlaceContext<NoneFeatureConfiguration> ctx) {
        throw new UnsupportedOperationException("stand-in: Hooks.placeFeature");
    }

    /** Whether a snow block can hold the given state inside it (e.g. a plant under the snow). */
    public static boolean canContainState(BlockState state) {
        throw new UnsupportedOperationException("stand-in: Hooks.canContainState");
    }

    /** Turns the block at pos (holding state) into snow of the given layers; true when it did. */
    public static boolean convert(LevelAccessor level, BlockPos pos, BlockState state, int layers, int flags, boolean placeSnowOnBlock) {
        throw new UnsupportedOperationException("stand-in: Hooks.convert");
    }

    /** Whether the snow state can stay at pos. */
    public static boolean canSnowSurvive(BlockState state, BlockGetter level, BlockPos pos) {
        throw new UnsupportedOperationException("stand-in: Hooks.canSnowSurvive");
    }

    /** Adds snow layers on the snow at pos; true when layers were placed. */
    public static boolean placeLayersOn(Level level, BlockPos pos, int layers, boolean falling, BlockPlaceContext context, boolean playSound, boolean convert) {
        throw new UnsupportedOperationException("stand-in: Hooks.placeLayersOn");
    }
}
