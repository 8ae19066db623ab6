// Plain stand-in for the game: written from the mod's callers, not the real thing.
package net.minecraft.world.level.chunk;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureSet;
import net.minecraft.world.level.levelgen.structure.placement.StructurePlacement;

/** The seed, the noise state and the structure sets a generator places structures with. */
public class ChunkGeneratorStructureState {
    private final long seed;
    private final RandomState randomState;
    private final Registry<StructureSet> registry;
    private final List<StructureSet> sets;
    private final Map<Structure, List<StructurePlacement>> placements = new IdentityHashMap<>();

    public ChunkGeneratorStructureState(long seed, RandomState randomState, Registry<StructureSet> sets) {
        this.seed = seed;
        this.randomState = randomState;
        this.registry = sets;
        this.sets = List.copyOf(sets.values());
        for (StructureSet set : this.sets) {
            for (Holder<Structure> structure : set.structures()) {
                this.placements.computeIfAbsent(structure.m_203334_(), s -> new ArrayList<>()).add(set.placement());
            }
        }
    }

    /** The state for a level: its seed and noise state, and every structure set of its registries. */
    public static ChunkGeneratorStructureState create(long seed, RandomState randomState, RegistryAccess registries) {
        return new ChunkGeneratorStructureState(seed, randomState, registries.m_175515_(Registries.STRUCTURE_SET));
    }

    /** World seed for structure placement. */
    public long m_254887_() {
        return this.seed;
    }

    public RandomState randomState() {
        return this.randomState;
    }

    public List<StructureSet> sets() {
        return this.sets;
    }

    /** Placements of a structure (empty when it has none). */
    public List<StructurePlacement> m_255260_(Holder<Structure> structure) {
        return this.placements.getOrDefault(structure.m_203334_(), List.of());
    }

    /** Whether the placement of the set with this id takes a chunk at most range chunks away on each axis. */
    public boolean hasStructureChunkInRange(ResourceLocation set, int chunkX, int chunkZ, int range) {
        StructurePlacement placement = this.registry.m_7745_(set).placement();
        for (int x = chunkX - range; x <= chunkX + range; x++) {
            for (int z = chunkZ - range; z <= chunkZ + range; z++) {
                if (placement.m_255071_(this, x, z)) {
                    return true;
                }
            }
        }
        return false;
    }
}
