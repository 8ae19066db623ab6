package com.velvavex.mixin.structure;

import com.velvavex.worldgen.placement.NoiseBasedStructurePlacement;
import com.mojang.datafixers.util.Pair;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.ChunkGeneratorStructureState;
import net.minecraft.world.level.chunk.ChunkStatus;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureCheckResult;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.level.levelgen.structure.placement.StructurePlacement;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Extends ChunkGenerator.findNearestMapStructure to handle NoiseBasedStructurePlacement.
 *
 * This injection runs after the vanilla method returns null and adds a search that:
 *   1. Groups the targets' NoiseBasedStructurePlacements by placement object.
 *   2. Walks rings of chunks outward from the origin, skipping chunks the placement rejects.
 *   3. Checks if StructureManager reports a structure start in the chunk, loading it if needed;
 *      with skipKnown, a start that already has a reference is skipped.
 *   4. Returns the nearest passing position & structure holder from the first ring with a hit,
 *      adding a reference to its start with skipKnown.
 */
@Mixin(ChunkGenerator.class)
public abstract class ChunkGeneratorLocateMixin {

    /**
     * Runs at RETURN so vanilla placements are searched first. This code only adds results for
     * NoiseBasedStructurePlacement.
     */
    @Inject(method = "findNearestMapStructure", at = @At("RETURN"), cancellable = true)
    private void velvavex$locateNoiseBased(
            ServerLevel level,
            HolderSet<Structure> targets,
            BlockPos origin,
            int radius,
            boolean skipKnown,
            CallbackInfoReturnable<Pair<BlockPos, Holder<Structure>>> cir) {

        // A vanilla hit is always kept, even if a noise-based structure lies closer.
        if (cir.getReturnValue() != null) {
            return; // vanilla already found one
        }

        ChunkGeneratorStructureState state = level.m_7726_().m_255415_();
        StructureManager structureManager = level.m_215010_();

        // Collect all NoiseBasedStructurePlacements for our targets, grouped by placement object.
        List<Pair<NoiseBasedStructurePlacement, List<Holder<Structure>>>> noisePlacements = new ArrayList<>();
        for (Holder<Structure> holder : targets) {
            for (StructurePlacement placement : state.m_255260_(holder)) {
                if (placement instanceof NoiseBasedStructurePlacement nb) {
                    // Find existing group for this placement or create a new one.
                    Pair<NoiseBasedStructurePlacement, List<Holder<Structure>>> match = null;
                    // Grouping is by identity, so the placement's chunk check below runs once per
                    // chunk for each placement, not once per structure.
                    for (var p : noisePlacements) {
                        if (p.getFirst() == nb) { match = p; break; }
                    }
                    if (match == null) {
                        List<Holder<Structure>> list = new ArrayList<>();
                        list.add(holder);
                        noisePlacements.add(Pair.of(nb, list));
                    } else {
                        match.getSecond().add(holder);
                    }
                }
            }
        }

        if (noisePlacements.isEmpty()) {
            return; // No noise-based placements to search
        }

        // A shift by 4 floors negative values too: block x=-1 maps to chunk -1, not 0.
        int originChunkX = origin.m_123341_() >> 4;
        int originChunkZ = origin.m_123343_() >> 4;

        // Expanding ring search: find nearest passing position
        Pair<BlockPos, Holder<Structure>> best = null;
        double bestDist = Double.MAX_VALUE;
        StructureStart bestStart = null;

        // Ring r holds the chunks whose larger axis distance from the origin chunk is r. With
        // radius 0 only the origin chunk is checked.
        for (int r = 0; r <= radius; r++) {
            boolean foundOnRing = false;

            for (int dx = -r; dx <= r; dx++) {
                boolean dxEdge = (dx == -r || dx == r);
                for (int dz = -r; dz <= r; dz++) {
                    boolean dzEdge = (dz == -r || dz == r);
                    if (!dxEdge && !dzEdge) continue; // interior — already checked at smaller ring

                    int cx = originChunkX + dx;
                    int cz = originChunkZ + dz;

                    ChunkPos chunkPos = new ChunkPos(cx, cz);
                    for (var entry : noisePlacements) {
                        NoiseBasedStructurePlacement placement = entry.getFirst();

                        // Skip chunks this placement rejects.
                        if (!placement.m_255071_(state, cx, cz)) continue;

                        for (Holder<Structure> entryHolder : entry.getSecond()) {
                            Structure structure = entryHolder.m_203334_();

                            // Check for a structure start, loading the chunk only when needed.
                            StructureCheckResult checkResult = structureManager.m_220473_(chunkPos, structure, skipKnown);
                            // With skipKnown a present start is loaded too, to check that it can
                            // still be referenced.
                            boolean hasStart = (checkResult == StructureCheckResult.START_PRESENT) && !skipKnown;
                            StructureStart start = null;
                            // START_NOT_PRESENT counts as no start without loading the chunk.
                            if (!hasStart) {
                                if (checkResult != StructureCheckResult.START_NOT_PRESENT) {
                                    ChunkAccess chunk = level.m_6522_(cx, cz, ChunkStatus.f_62315_, true);
                                    start = chunk.m_213652_(structure);
                                    // A null start, one failing m_73603_(), or with skipKnown one
                                    // that can take no reference, counts as absent.
                                    hasStart = start != null && start.m_73603_() && (!skipKnown || start.m_73606_());
                                }
                            }
                            if (!hasStart) continue;
                            foundOnRing = true;

                            // Placement's locate position for this chunk.
                            BlockPos blockPos = placement.m_227039_(chunkPos);
                            // Distances are only compared with each other, so their scale does not
                            // matter.
                            double dist = blockPos.m_123331_(origin);
                            if (dist < bestDist) {
                                bestDist = dist;
                                best = Pair.of(blockPos, entryHolder);
                                bestStart = start;
                            }
                        }
                    }
                }
            }

            // The search stops at the first ring with any hit and returns the nearest hit on that
            // ring. A hit on a later ring is never compared, even if its locate position is
            // nearer. If no ring has a hit, the return value stays null.
            if (best != null && foundOnRing) {
                // With skipKnown the start handed out gets a reference, so the next search skips it.
                if (skipKnown) structureManager.m_220484_(bestStart);
                cir.setReturnValue(best);
                return;
            }
        }
    }
}
