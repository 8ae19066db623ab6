// Plain stand-in for the game: written from the mod's callers, not the real thing.
package net.minecraft.world.level.chunk;

import java.util.List;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.placement.StructurePlacement;

/** The seed and the structure placements a generator uses. */
public class ChunkGeneratorStructureState {
    private final long seed;
    private final Map<Structure, List<StructurePlacement>> placements;

    public ChunkGeneratorStructureState(long seed, Map<Structure, List<StructurePlacement>> placements) {
        this.seed = seed;
        this.placements = Map.copyOf(placements);
    }

    /** World seed for structure placement. */
    public long m_254887_() {
        return this.seed;
    }

    /** Placements of a structure (empty when it has none). */
    public List<StructurePlacement> m_255260_(Holder<Structure> structure) {
        return this.placements.getOrDefault(structure.m_203334_(), List.of());
    }
}
