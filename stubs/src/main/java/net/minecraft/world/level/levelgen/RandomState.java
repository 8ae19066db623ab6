// Plain stand-in for the game: written from the mod's callers, not the real thing.
package net.minecraft.world.level.levelgen;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.biome.Climate;
import net.minecraft.world.level.levelgen.synth.NormalNoise;

/**
 * The seeded noise state of a level: each noise made once per key from the world seed, the noise
 * router with its noises bound to them, and the climate sampler over the router's climate functions.
 */
public class RandomState {
    private final long seed;
    private final Registry<NormalNoise.NoiseParameters> noiseParameters;
    private final Map<ResourceKey<NormalNoise.NoiseParameters>, NormalNoise> noises = new ConcurrentHashMap<>();
    private final NoiseRouter router;
    private final Climate.Sampler sampler;

    public RandomState(NoiseRouter unboundRouter, Registry<NormalNoise.NoiseParameters> noiseParameters, long seed) {
        this.seed = seed;
        this.noiseParameters = noiseParameters;
        this.router = unboundRouter.mapAll(new DensityFunction.Visitor() {
            @Override
            public DensityFunction m_214017_(DensityFunction function) {
                return function;
            }

            @Override
            public DensityFunction.NoiseHolder m_213918_(DensityFunction.NoiseHolder noise) {
                return noise.f_223998_() != null ? noise
                        : new DensityFunction.NoiseHolder(noise.f_223997_(), m_224560_(noise.f_223997_().m_203543_().orElseThrow()));
            }
        });
        this.sampler = new Climate.Sampler(router.temperature(), router.vegetation(), router.continents(), router.erosion(),
                router.depth(), router.ridges());
    }

    public Climate.Sampler m_224579_() {
        return this.sampler;
    }

    public NoiseRouter m_224578_() {
        return this.router;
    }

    /** The level's noise for a key (made once, seeded from the world seed and the key). */
    public NormalNoise m_224560_(ResourceKey<NormalNoise.NoiseParameters> key) {
        return noises.computeIfAbsent(key, k -> {
            NormalNoise.NoiseParameters parameters = noiseParameters.m_6246_(k);
            if (parameters == null) {
                throw new IllegalArgumentException("Unknown noise " + k.m_135782_());
            }
            long mixed = seed ^ (k.m_135782_().toString().hashCode() * 0x9E3779B97F4A7C15L);
            return NormalNoise.create(RandomSource.m_216335_(mixed), parameters);
        });
    }
}
