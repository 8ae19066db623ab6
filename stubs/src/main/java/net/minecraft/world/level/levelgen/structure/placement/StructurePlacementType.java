// Plain stand-in for the game: written from the mod's callers, not the real thing.
package net.minecraft.world.level.levelgen.structure.placement;

import com.mojang.serialization.Codec;

/** The registered type of a structure placement: its codec. */
@FunctionalInterface
public interface StructurePlacementType<SP extends StructurePlacement> {
    Codec<SP> codec();
}
