// Plain stand-in for the game: written from the mod's callers, not the real thing.
package net.minecraft.world.level.chunk;

import com.mojang.datafixers.util.Pair;

import it.unimi.dsi.fastutil.longs.LongSet;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.QuartPos;
import net.minecraft.core.SectionPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.WorldGenRegion;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.levelgen.LegacyRandomSource;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.WorldgenRandom;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;
import net.minecraft.world.level.levelgen.placement.PlacementContext;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureCheckResult;
import net.minecraft.world.level.levelgen.structure.StructureSet;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.level.levelgen.structure.placement.RandomSpreadStructurePlacement;
import net.minecraft.world.level.levelgen.structure.placement.StructurePlacement;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

/** Generates the chunks of a level. */
public abstract class ChunkGenerator {
    /** How many chunks from its start chunk a structure may reach. */
    private static final int STRUCTURE_REACH = 8;

    private final BiomeSource biomeSource;

    protected ChunkGenerator(BiomeSource biomeSource) {
        this.biomeSource = biomeSource;
    }

    public BiomeSource m_62218_() {
        return this.biomeSource;
    }

    /** The structure starts step: stores in the chunk the starts of structures that begin in it. */
    public void createStructures(ServerLevel level, ChunkAccess chunk, StructureTemplateManager templateManager) {
        ChunkGeneratorStructureState state = level.m_7726_().m_255415_();
        ChunkPos pos = chunk.m_7697_();
        // Per set whose placement takes this chunk, the first of its structures that fits starts here.
        for (StructureSet set : state.sets()) {
            if (!set.placement().m_255071_(state, pos.f_45578_, pos.f_45579_)) {
                continue;
            }
            for (Holder<Structure> structure : set.structures()) {
                StructureStart start = structure.m_203334_().generate(this, state, pos);
                if (start.m_73603_()) {
                    chunk.setStartForStructure(structure.m_203334_(), start);
                    break;
                }
            }
        }
    }

    /** The structure references step: records in the chunk the nearby starts whose pieces reach it. */
    public void createReferences(WorldGenLevel level, StructureManager structureManager, ChunkAccess chunk) {
        ServerLevel server = level.m_6018_();
        ChunkGeneratorStructureState state = server.m_7726_().m_255415_();
        ChunkPos pos = chunk.m_7697_();
        int minX = pos.m_45604_();
        int minZ = pos.m_45605_();
        // Starts reach at most STRUCTURE_REACH chunks; only chunks some placement takes can hold one.
        for (int x = pos.f_45578_ - STRUCTURE_REACH; x <= pos.f_45578_ + STRUCTURE_REACH; x++) {
            for (int z = pos.f_45579_ - STRUCTURE_REACH; z <= pos.f_45579_ + STRUCTURE_REACH; z++) {
                boolean taken = false;
                for (StructureSet set : state.sets()) {
                    taken |= set.placement().m_255071_(state, x, z);
                }
                if (!taken) {
                    continue;
                }
                ChunkAccess other = x == pos.f_45578_ && z == pos.f_45579_ ? chunk : server.m_46819_(x, z, ChunkStatus.f_62315_);
                for (StructureStart start : other.getAllStarts().values()) {
                    if (start.m_73603_() && start.m_73601_().intersects(minX, minZ, minX + 15, minZ + 15)) {
                        chunk.addReferenceForStructure(start.getStructure(), ChunkPos.m_45589_(x, z));
                    }
                }
            }
        }
    }

    /** The noise step: fills the chunk's blocks from the router's final density (nothing here: an empty world). */
    public void fillFromNoise(RandomState randomState, ChunkAccess chunk) {
    }

    /** The surface step: the top blocks of each column (nothing here). */
    public void buildSurface(WorldGenRegion region, ChunkAccess chunk) {
    }

    /** The features step: placed features of the chunk's biomes and the structure pieces in it. */
    public void applyBiomeDecoration(WorldGenLevel level, ChunkAccess chunk, StructureManager structureManager) {
        // Placed features (issue 5): the features of each biome in the chunk (sampled on its 4x4 biome
        // columns at two depths), each run once through placeWithContext from the chunk's corner with a
        // random seeded from the world seed, the chunk and the feature's index.
        {
            ChunkPos chunkPos = chunk.m_7697_();
            Set<PlacedFeature> features = new LinkedHashSet<>();
            for (int y : new int[] {-32, 64}) {
                for (int q = 0; q < 16; q++) {
                    features.addAll(chunk.getNoiseBiome(QuartPos.m_175400_(chunkPos.m_45604_()) + (q & 3),
                            QuartPos.m_175400_(y), QuartPos.m_175400_(chunkPos.m_45605_()) + (q >> 2)).m_203334_().features());
                }
            }
            WorldgenRandom random = new WorldgenRandom(new LegacyRandomSource(0L));
            PlacementContext context = new PlacementContext(level);
            BlockPos origin = new BlockPos(chunkPos.m_45604_(), level.m_141937_(), chunkPos.m_45605_());
            int index = 0;
            for (PlacedFeature feature : features) {
                random.m_190058_(level.m_7328_(), chunkPos.f_45578_, chunkPos.f_45579_, index++);
                feature.placeWithContext(context, random, origin);
            }
        }
        // End of placed features (issue 5).
        // Structures (issue 3): each start that reaches this chunk places its part of it.
        {
            ChunkPos pos = chunk.m_7697_();
            BoundingBox chunkBox = new BoundingBox(pos.m_45604_(), level.m_141937_(), pos.m_45605_(),
                pos.m_45604_() + 15, level.m_151558_() - 1, pos.m_45605_() + 15);
            RandomSource random = RandomSource.m_216335_(level.m_7328_() ^ pos.m_45588_());
            for (Map.Entry<Structure, LongSet> references : chunk.m_62769_().entrySet()) {
                for (long packed : references.getValue().toLongArray()) {
                    ChunkPos startPos = new ChunkPos(packed);
                    ChunkAccess startChunk = startPos.equals(pos) ? chunk
                        : level.m_6018_().m_46819_(startPos.f_45578_, startPos.f_45579_, ChunkStatus.f_62315_);
                    StructureStart start = structureManager.m_220512_(SectionPos.m_123196_(startPos, level.m_151560_()),
                        references.getKey(), startChunk);
                    if (start != null && start.m_73603_()) {
                        start.placeInChunk(level, structureManager, this, random, chunkBox, pos);
                    }
                }
            }
        }
    }

    /**
     * Nearest start of one of the targets within radius chunks of origin, or null. The game's own
     * search only knows random-spread placements; other placement kinds are skipped. Mixin target
     * (readable name).
     */
    public Pair<BlockPos, Holder<Structure>> findNearestMapStructure(ServerLevel level, HolderSet<Structure> targets,
                                                                    BlockPos origin, int radius, boolean skipKnown) {
        ChunkGeneratorStructureState state = level.m_7726_().m_255415_();
        StructureManager structureManager = level.m_215010_();
        int originChunkX = origin.m_123341_() >> 4;
        int originChunkZ = origin.m_123343_() >> 4;
        Pair<BlockPos, Holder<Structure>> best = null;
        double bestDistance = Double.MAX_VALUE;
        for (Holder<Structure> holder : targets) {
            Structure structure = holder.m_203334_();
            for (StructurePlacement placement : state.m_255260_(holder)) {
                if (!(placement instanceof RandomSpreadStructurePlacement)) {
                    continue;
                }
                for (int dx = -radius; dx <= radius; dx++) {
                    for (int dz = -radius; dz <= radius; dz++) {
                        int chunkX = originChunkX + dx;
                        int chunkZ = originChunkZ + dz;
                        if (!placement.m_255071_(state, chunkX, chunkZ)) {
                            continue;
                        }
                        ChunkPos chunkPos = new ChunkPos(chunkX, chunkZ);
                        StructureCheckResult check = structureManager.m_220473_(chunkPos, structure, skipKnown);
                        boolean present = check == StructureCheckResult.START_PRESENT;
                        if (check == StructureCheckResult.CHUNK_LOAD_NEEDED) {
                            StructureStart start = level.m_6522_(chunkX, chunkZ, ChunkStatus.f_62315_, true).m_213652_(structure);
                            present = start != null && start.m_73603_();
                        }
                        if (!present) {
                            continue;
                        }
                        BlockPos pos = placement.m_227039_(chunkPos);
                        double distance = pos.m_123331_(origin);
                        if (distance < bestDistance) {
                            bestDistance = distance;
                            best = Pair.of(pos, holder);
                        }
                    }
                }
            }
        }
        return best;
    }
}
