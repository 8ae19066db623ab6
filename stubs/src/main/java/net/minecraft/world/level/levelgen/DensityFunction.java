// Plain stand-in for the game: written from the mod's callers, not the real thing.
package net.minecraft.world.level.levelgen;

import net.minecraft.core.Holder;
import net.minecraft.world.level.levelgen.synth.NormalNoise;

public interface DensityFunction {
    /** Evaluate at a position. */
    double m_207386_(FunctionContext context);

    /** Map the whole tree through a visitor. */
    DensityFunction m_207456_(Visitor visitor);

    interface FunctionContext {
        int blockX();

        int blockY();

        int blockZ();
    }

    /** A context for one block. */
    record SinglePointContext(int blockX, int blockY, int blockZ) implements FunctionContext {
    }

    interface Visitor {
        /** Map a node. */
        DensityFunction m_214017_(DensityFunction function);

        /** Map a noise reference. */
        NoiseHolder m_213918_(NoiseHolder noise);
    }

    /** Noise parameters and, once bound, the instantiated noise (null when unbound). */
    record NoiseHolder(Holder<NormalNoise.NoiseParameters> f_223997_, NormalNoise f_223998_) {
    }
}
