// Plain stand-in for the game: written from the mod's callers, not the real thing.
package net.minecraft.world.level.levelgen;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.biome.Climate;
import net.minecraft.world.level.levelgen.synth.NormalNoise;

/** The seeded noise state of a level. */
public class RandomState {
    private final NoiseRouter router;
    private final Climate.Sampler sampler;

    public RandomState(NoiseRouter router, Climate.Sampler sampler) {
        this.router = router;
        this.sampler = sampler;
    }

    public Climate.Sampler m_224579_() {
        return this.sampler;
    }

    public NoiseRouter m_224578_() {
        return this.router;
    }

    /** Instantiate the noise for a key. */
    public NormalNoise m_224560_(ResourceKey<NormalNoise.NoiseParameters> key) {
        throw new UnsupportedOperationException("stand-in: RandomState.m_224560_");
    }
}
