// Plain stand-in for the game: written from the mod's callers, not the real thing.
package net.minecraft.world.level.chunk;

import it.unimi.dsi.fastutil.longs.LongOpenHashSet;
import it.unimi.dsi.fastutil.longs.LongSet;
import it.unimi.dsi.fastutil.longs.LongSets;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.biome.Climate;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;

/**
 * A chunk at any generation step: sections bottom-up, one per 16 blocks of height (never null here),
 * the status it reached, structure starts and references, and its biomes (per 4x4x4 cell, computed
 * from the biome source on first use once the biomes step has run).
 */
public abstract class ChunkAccess {
    protected final ChunkPos chunkPos;
    protected final int minBuildY;
    protected final int height;
    protected final LevelChunkSection[] sections;
    private final Map<Structure, StructureStart> starts = new ConcurrentHashMap<>();
    private final Map<Structure, LongSet> references = new ConcurrentHashMap<>();
    private volatile ChunkStatus status = ChunkStatus.EMPTY;
    private volatile BiomeSource biomeSource;
    private volatile Climate.Sampler sampler;
    private Holder<Biome>[] biomes;

    protected ChunkAccess(ChunkPos chunkPos, int minBuildY, int height, LevelChunkSection[] sections) {
        this.chunkPos = chunkPos;
        this.minBuildY = minBuildY;
        this.height = height;
        this.sections = sections;
        for (int i = 0; i < sections.length; i++) {
            if (sections[i] == null) {
                sections[i] = new LevelChunkSection();
            }
        }
    }

    /** Copies the other chunk's status, structures and biomes (used when a proto chunk becomes a level chunk). */
    protected void copyFrom(ChunkAccess other) {
        starts.putAll(other.starts);
        references.putAll(other.references);
        status = other.status;
        biomeSource = other.biomeSource;
        sampler = other.sampler;
        biomes = other.biomes;
    }

    public ChunkPos m_7697_() {
        return this.chunkPos;
    }

    /** Lowest build Y (inclusive). */
    public int m_141937_() {
        return this.minBuildY;
    }

    /** Top build Y (exclusive). */
    public int m_151558_() {
        return this.minBuildY + this.height;
    }

    /** Sections bottom to top. */
    public LevelChunkSection[] m_7103_() {
        return this.sections;
    }

    /** Section Y coordinate for an index into m_7103_(). */
    public int m_151568_(int index) {
        return (this.minBuildY >> 4) + index;
    }

    public ChunkStatus getStatus() {
        return status;
    }

    public void setStatus(ChunkStatus status) {
        this.status = status;
    }

    /** Block at a world position (air outside build height). */
    public BlockState m_8055_(BlockPos pos) {
        int y = pos.m_123342_();
        if (y < minBuildY || y >= minBuildY + height) {
            return Blocks.f_50016_.m_49966_();
        }
        return sections[(y - minBuildY) >> 4].m_62982_(pos.m_123341_() & 15, y & 15, pos.m_123343_() & 15);
    }

    /** Sets the block at a world position in this chunk; returns the old state, or null outside build height. */
    public BlockState setBlockState(BlockPos pos, BlockState state) {
        int y = pos.m_123342_();
        if (y < minBuildY || y >= minBuildY + height) {
            return null;
        }
        return sections[(y - minBuildY) >> 4].setBlockState(pos.m_123341_() & 15, y & 15, pos.m_123343_() & 15, state);
    }

    /** First y above the column's highest block (world x, z) that the heightmap kind accepts; the min build Y when none. */
    public int getHeight(Heightmap.Types type, int x, int z) {
        for (int i = sections.length - 1; i >= 0; i--) {
            LevelChunkSection section = sections[i];
            if (section.m_188008_()) {
                continue;
            }
            for (int y = 15; y >= 0; y--) {
                if (type.isOpaque().test(section.m_62982_(x & 15, y, z & 15))) {
                    return minBuildY + (i << 4) + y + 1;
                }
            }
        }
        return minBuildY;
    }

    /** The start of this structure stored in the chunk, or null. */
    public StructureStart m_213652_(Structure structure) {
        return starts.get(structure);
    }

    public void setStartForStructure(Structure structure, StructureStart start) {
        starts.put(structure, start);
    }

    public Map<Structure, StructureStart> getAllStarts() {
        return starts;
    }

    /** Per structure, the packed positions of the chunks holding starts that reach this chunk. */
    public Map<Structure, LongSet> m_62769_() {
        return references;
    }

    public void addReferenceForStructure(Structure structure, long packedChunkPos) {
        references.computeIfAbsent(structure, s -> LongSets.synchronize(new LongOpenHashSet())).add(packedChunkPos);
    }

    /** The biomes step: biomes will come from the source and sampler. */
    @SuppressWarnings("unchecked")
    public synchronized void fillBiomesFromNoise(BiomeSource source, Climate.Sampler climateSampler) {
        this.biomeSource = source;
        this.sampler = climateSampler;
        this.biomes = new Holder[16 * (height >> 2)];
    }

    /** Biome at quart (4-block) coordinates; quart y is clamped to the build height. */
    public synchronized Holder<Biome> getNoiseBiome(int quartX, int quartY, int quartZ) {
        if (biomes == null) {
            throw new IllegalStateException("Biomes of chunk " + chunkPos + " are not generated yet");
        }
        int qy = Math.max(0, Math.min((height >> 2) - 1, quartY - (minBuildY >> 2)));
        int i = (qy << 4) | ((quartZ & 3) << 2) | (quartX & 3);
        if (biomes[i] == null) {
            biomes[i] = biomeSource.m_203407_(quartX, qy + (minBuildY >> 2), quartZ, sampler);
        }
        return biomes[i];
    }
}
