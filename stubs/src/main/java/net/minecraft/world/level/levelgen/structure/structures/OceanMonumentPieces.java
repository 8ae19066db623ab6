// Plain stand-in for the game: written from the mod's callers, not the real thing.
package net.minecraft.world.level.levelgen.structure.structures;

import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.StructurePiece;

public final class OceanMonumentPieces {
    private OceanMonumentPieces() {
    }

    /** The monument's main building. */
    public static class MonumentBuilding extends StructurePiece {
        public MonumentBuilding(BoundingBox boundingBox) {
            super(boundingBox);
        }
    }
}
