package com.velvavex.worldgen.placement;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.Vec3i;
import net.minecraft.util.ExtraCodecs;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.chunk.ChunkGeneratorStructureState;
import net.minecraft.world.level.levelgen.LegacyRandomSource;
import net.minecraft.world.level.levelgen.WorldgenRandom;
import net.minecraft.world.level.levelgen.structure.placement.StructurePlacement;
import net.minecraft.world.level.levelgen.structure.placement.StructurePlacementType;
import net.minecraft.world.level.levelgen.synth.PerlinSimplexNoise;

/**
 * Structure placement that divides the world into cells of {@code spacing} chunks, shifted by a
 * seed-derived grid offset. Each cell survives with a seed-deterministic probability; a surviving
 * cell places its structure in the sampled chunk with the highest noise value.
 *
 * <p>The noise and grid offset are derived from the world seed and the placement salt and are
 * rebuilt whenever the world seed changes.
 */
public class NoiseBasedStructurePlacement extends StructurePlacement {

    /**
     * spacing is required (1 to 4096). Omitting chance gives one structure per cell; scale
     * defaults to 0.02 and peak_radius to 0 (at most 8).
     */
    public static final Codec<NoiseBasedStructurePlacement> CODEC = RecordCodecBuilder.create(i -> i.group(
        Vec3i.m_194650_(16).optionalFieldOf("locate_offset", Vec3i.f_123288_).forGetter(p -> p.m_227072_()),
        FrequencyReductionMethod.f_227108_
            .optionalFieldOf("frequency_reduction_method", FrequencyReductionMethod.DEFAULT)
            .forGetter(p -> p.m_227073_()),
        Codec.floatRange(0.0f, 1.0f).optionalFieldOf("frequency", 1.0f).forGetter(p -> p.m_227074_()),
        ExtraCodecs.f_144628_.fieldOf("salt").forGetter(p -> p.m_227075_()),
        ExclusionZone.f_227077_.optionalFieldOf("exclusion_zone").forGetter(p -> p.m_227076_()),
        Codec.intRange(1, 4096).fieldOf("spacing").forGetter(p -> p.spacing),
        Codec.doubleRange(0.0, 1.0).optionalFieldOf("chance").forGetter(p -> p.explicitChance),
        Codec.doubleRange(0.0001, 10.0).optionalFieldOf("scale", 0.02).forGetter(p -> p.scale),
        Codec.intRange(0, 8).optionalFieldOf("peak_radius", 0).forGetter(p -> p.peakRadius)
    ).apply(i, NoiseBasedStructurePlacement::new));

    private final int spacing;
    /**
     * The Optional is kept as given so encoding writes chance back only when it was supplied.
     */
    private final Optional<Double> explicitChance;
    private final double chance;
    private final double scale;
    private final int peakRadius;
    private transient long cachedSeed = Long.MIN_VALUE;
    private transient PerlinSimplexNoise noise;
    private transient int gridOffsetX;
    private transient int gridOffsetZ;

    public NoiseBasedStructurePlacement(
        Vec3i locateOffset,
        FrequencyReductionMethod frequencyReductionMethod,
        float frequency,
        int salt,
        Optional<ExclusionZone> exclusionZone,
        int spacing,
        Optional<Double> explicitChance,
        double scale,
        int peakRadius
    ) {
        super(locateOffset, frequencyReductionMethod, frequency, salt, exclusionZone);
        this.spacing = spacing;
        this.explicitChance = explicitChance;
        // The default makes the per-cell probability exactly 1. For example, spacing 32 gives
        // 1/1024 per chunk, and 1/1024 * 1024 = 1.
        this.chance = explicitChance.orElse(1.0 / ((double) spacing * spacing));
        this.scale = scale;
        this.peakRadius = peakRadius;
    }

    public int spacing() {
        return this.spacing;
    }

    public Optional<Double> explicitChance() {
        return this.explicitChance;
    }

    public double chance() {
        return this.chance;
    }

    public double scale() {
        return this.scale;
    }

    public int peakRadius() {
        return this.peakRadius;
    }

    // Rebuilds the noise and the grid offset when the world seed differs from the cached one.
    // Synchronized, so worldgen threads see the cache whole.
    private synchronized void ensureNoise(long worldSeed) {
        // The null check covers a world seed that equals the Long.MIN_VALUE start value.
        if (worldSeed == this.cachedSeed && this.noise != null) {
            return;
        }
        long seed = worldSeed + m_227075_();
        RandomSource random = new LegacyRandomSource(seed);
        this.noise = new PerlinSimplexNoise(random, List.of(0, 1));
        WorldgenRandom offsetRng = new WorldgenRandom(new LegacyRandomSource(0L));
        // The offset generator is seeded from a mixed value, so its draws differ from the noise
        // generator's seed.
        offsetRng.m_188584_(seed ^ 0x9e3779b97f4a7c15L);
        // Both offsets lie in [0, spacing).
        this.gridOffsetX = offsetRng.m_188503_(this.spacing);
        this.gridOffsetZ = offsetRng.m_188503_(this.spacing);
        this.cachedSeed = worldSeed;
    }

    @Override
    protected boolean m_214090_(ChunkGeneratorStructureState state, int chunkX, int chunkZ) {
        long worldSeed = state.m_254887_();
        ensureNoise(worldSeed);
        int spacing = this.spacing;

        // Cells lie on a grid shifted by the seed-derived offset.
        int cellX = Math.floorDiv(chunkX - this.gridOffsetX, spacing);
        int cellZ = Math.floorDiv(chunkZ - this.gridOffsetZ, spacing);
        int cellMinX = cellX * spacing + this.gridOffsetX;
        int cellMinZ = cellZ * spacing + this.gridOffsetZ;

        // The chance is per chunk; scale it to a per-cell probability (capped at 1).
        double cellSurvivalProb = Math.min(1.0, this.chance * spacing * spacing);

        WorldgenRandom cellRng = new WorldgenRandom(new LegacyRandomSource(0L));
        // Every chunk of a cell seeds the same sequence, so all of them agree on one survival roll
        // and one winner. The survival draw must stay before the sample draws.
        cellRng.m_190058_(worldSeed, cellX, cellZ, m_227075_());

        // Since the draw is below 1, a probability of 1 always passes and 0 never does.
        if (!(cellRng.m_188500_() < cellSurvivalProb)) {
            return false;
        }

        // Candidates are sampled inside a band that keeps peakRadius chunks away from the cell edge.
        int margin = Math.min(this.peakRadius, (spacing - 1) / 2);
        int band = spacing - 2 * margin;
        if (band <= 0) {
            margin = 0;
            band = spacing;
        }
        // Samples run from 4 to 16: radius 0 gives 4, 3 gives 8, and 8 gives 16.
        int samples = Math.min(16, Math.max(4, 2 * (this.peakRadius + 1)));
        int argmaxLdx = 0;
        int argmaxLdz = 0;
        double bestNoiseValue = Double.NEGATIVE_INFINITY;
        long bestTie = Long.MIN_VALUE;
        for (int i = 0; i < samples; i++) {
            int s = margin + cellRng.m_188503_(band);
            int t = margin + cellRng.m_188503_(band);
            int x = cellMinX + s;
            int z = cellMinZ + t;
            double value = this.noise.m_75449_(x * this.scale, z * this.scale, true);
            long tie = velvavex$tiebreak(worldSeed, x, z);
            // Strict comparisons keep the first sample on a full tie, so a chunk drawn twice
            // changes nothing.
            if (value > bestNoiseValue || (value == bestNoiseValue && tie > bestTie)) {
                argmaxLdx = s;
                argmaxLdz = t;
                bestNoiseValue = value;
                bestTie = tie;
            }
        }
        int surviveChunkX = cellMinX + argmaxLdx;
        int surviveChunkZ = cellMinZ + argmaxLdz;
        // Only the winning chunk of a surviving cell returns true.
        return chunkX == surviveChunkX && chunkZ == surviveChunkZ;
    }

    @Override
    public StructurePlacementType<?> m_203443_() {
        return PlacementRegistration.NOISE_BASED.get();
    }

    // Seed-dependent hash of a chunk position, used to break ties between equal noise values.
    private static long velvavex$tiebreak(long worldSeed, int x, int z) {
        long h = worldSeed;
        h ^= x * -4658895280553007687L;
        h ^= z * -7723592293110705685L;
        h ^= h >>> 30;
        h *= -4658895280553007687L;
        h ^= h >>> 27;
        h *= -7723592293110705685L;
        h ^= h >>> 31;
        return h;
    }
}
