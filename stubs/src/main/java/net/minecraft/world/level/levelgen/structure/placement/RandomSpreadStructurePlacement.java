// Plain stand-in for the game: written from the mod's callers, not the real thing.
package net.minecraft.world.level.levelgen.structure.placement;

import java.util.Optional;

import net.minecraft.core.Vec3i;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.ChunkGeneratorStructureState;
import net.minecraft.world.level.levelgen.LegacyRandomSource;
import net.minecraft.world.level.levelgen.WorldgenRandom;

/** One start per region of spacing x spacing chunks, at a seeded position inside the region. */
public class RandomSpreadStructurePlacement extends StructurePlacement {
    private final int f_204973_;
    private final int f_204974_;
    private final RandomSpreadType f_204975_;

    public RandomSpreadStructurePlacement(Vec3i locateOffset, FrequencyReductionMethod frequencyReductionMethod,
                                          float frequency, int salt, Optional<ExclusionZone> exclusionZone,
                                          int spacing, int separation, RandomSpreadType spreadType) {
        super(locateOffset, frequencyReductionMethod, frequency, salt, exclusionZone);
        this.f_204973_ = spacing;
        this.f_204974_ = separation;
        this.f_204975_ = spreadType;
    }

    /** The chunk of the region holding (x, z) where a start may go. Mixin target "getPotentialStructureChunk". */
    public ChunkPos m_227008_(long seed, int x, int z) {
        int regionX = Math.floorDiv(x, this.f_204973_);
        int regionZ = Math.floorDiv(z, this.f_204973_);
        WorldgenRandom random = new WorldgenRandom(new LegacyRandomSource(0L));
        random.m_190058_(seed, regionX, regionZ, this.f_227025_);
        int bound = this.f_204973_ - this.f_204974_;
        int innerX = this.f_204975_.m_227018_(random, bound);
        int innerZ = this.f_204975_.m_227018_(random, bound);
        return new ChunkPos(regionX * this.f_204973_ + innerX, regionZ * this.f_204973_ + innerZ);
    }

    /** Mixin target "isPlacementChunk": the chunk is its region's potential chunk. */
    @Override
    protected boolean m_214090_(ChunkGeneratorStructureState state, int chunkX, int chunkZ) {
        ChunkPos potential = this.m_227008_(state.m_254887_(), chunkX, chunkZ);
        return potential.f_45578_ == chunkX && potential.f_45579_ == chunkZ;
    }

    @Override
    public StructurePlacementType<?> m_203443_() {
        throw new UnsupportedOperationException("stand-in: RandomSpreadStructurePlacement.m_203443_");
    }
}
