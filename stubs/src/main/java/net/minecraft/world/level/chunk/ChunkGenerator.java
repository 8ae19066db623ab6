// Plain stand-in for the game: written from the mod's callers, not the real thing.
package net.minecraft.world.level.chunk;

import com.mojang.datafixers.util.Pair;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureCheckResult;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.level.levelgen.structure.placement.RandomSpreadStructurePlacement;
import net.minecraft.world.level.levelgen.structure.placement.StructurePlacement;

/** Generates the chunks of a level. */
public abstract class ChunkGenerator {
    private final BiomeSource biomeSource;

    protected ChunkGenerator(BiomeSource biomeSource) {
        this.biomeSource = biomeSource;
    }

    public BiomeSource m_62218_() {
        return this.biomeSource;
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
