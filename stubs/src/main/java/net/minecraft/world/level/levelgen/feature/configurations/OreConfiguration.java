// Plain stand-in for the game: written from the mod's callers, not the real thing.
package net.minecraft.world.level.levelgen.feature.configurations;

import java.util.List;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.templatesystem.RuleTest;

public class OreConfiguration implements FeatureConfiguration {
    /** Which ore goes where, tried in order. */
    public final List<TargetBlockState> targetStates;
    /** Vein size. */
    public final int f_67839_;
    /** Chance to discard a block that touches air. */
    public final float f_161006_;

    public OreConfiguration(List<TargetBlockState> targetStates, int size, float discardChanceOnAirExposure) {
        this.targetStates = List.copyOf(targetStates);
        this.f_67839_ = size;
        this.f_161006_ = discardChanceOnAirExposure;
    }

    public static class TargetBlockState {
        /** Which blocks may be replaced. */
        public final RuleTest f_161032_;
        /** The ore state placed. */
        public final BlockState f_161033_;

        public TargetBlockState(RuleTest target, BlockState state) {
            this.f_161032_ = target;
            this.f_161033_ = state;
        }
    }
}
