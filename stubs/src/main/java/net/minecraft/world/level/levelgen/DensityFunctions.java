// Plain stand-in for the game: written from the mod's callers, not the real thing.
package net.minecraft.world.level.levelgen;

import net.minecraft.core.Holder;

public final class DensityFunctions {
    private DensityFunctions() {
    }

    /** A reference to a registered density function. */
    public record HolderHolder(Holder<DensityFunction> f_208636_) implements DensityFunction {
        @Override
        public double m_207386_(DensityFunction.FunctionContext context) {
            return this.f_208636_.m_203334_().m_207386_(context);
        }

        @Override
        public DensityFunction m_207456_(DensityFunction.Visitor visitor) {
            throw new UnsupportedOperationException("stand-in: DensityFunctions.HolderHolder.m_207456_");
        }
    }

    /** A function wrapped by a marker (cache or interpolation hint). */
    public interface MarkerOrMarked extends DensityFunction {
        /** The wrapped function. */
        DensityFunction m_207056_();
    }
}
