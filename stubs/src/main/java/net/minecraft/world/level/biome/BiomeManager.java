// Plain stand-in for the game: written from the mod's callers, not the real thing.
package net.minecraft.world.level.biome;

import net.minecraft.core.Holder;

public class BiomeManager {
    /** Where noise biomes come from (a level or a chunk source). */
    public interface NoiseBiomeSource {
        Holder<Biome> getNoiseBiome(int quartX, int quartY, int quartZ);
    }

    private final NoiseBiomeSource source;

    public BiomeManager(NoiseBiomeSource source) {
        this.source = source;
    }

    /** Noise biome at quart coordinates. */
    public Holder<Biome> m_204210_(int quartX, int quartY, int quartZ) {
        return this.source.getNoiseBiome(quartX, quartY, quartZ);
    }
}
