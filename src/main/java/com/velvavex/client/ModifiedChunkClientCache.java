/*
 * Keeps, per dimension id, three client-side sets of packed chunk positions: chunks shown as
 * modified, chunks marked by hand as added, and chunks marked by hand as removed. replace loads a
 * full snapshot for one dimension, while add, manuallyAdd, manuallyRemove and reset change single
 * chunks and keep the sets in step: a manual add puts the chunk in the modified set and drops it
 * from the removed set, and a manual remove does the reverse. Every query treats an unknown
 * dimension as empty, and clear drops all dimensions. The maps are plain HashMaps with no locking.
 */
package com.velvavex.client;

import it.unimi.dsi.fastutil.longs.LongOpenHashSet;
import it.unimi.dsi.fastutil.longs.LongSet;
import it.unimi.dsi.fastutil.longs.LongSets;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public final class ModifiedChunkClientCache {
    /**
     * Holds both detected chunks and chunks added by hand, since manuallyAdd also inserts here.
     */
    private static final Map<ResourceLocation, LongSet> MODIFIED_CHUNKS = new HashMap<>();
    private static final Map<ResourceLocation, LongSet> MANUALLY_ADDED = new HashMap<>();
    private static final Map<ResourceLocation, LongSet> MANUALLY_REMOVED = new HashMap<>();

    private ModifiedChunkClientCache() {
    }

    /**
     * Swaps in three new sets for this dimension only, so earlier single-chunk edits for it are
     * discarded and other dimensions are untouched; duplicate entries in an array collapse to one.
     */
    public static void replace(
            ResourceLocation dimensionKey,
            long[] modifiedChunks,
            long[] manuallyAddedChunks,
            long[] manuallyRemovedChunks
    ) {
        LongOpenHashSet stored = new LongOpenHashSet(modifiedChunks.length);

        for (long packed : modifiedChunks) {
            stored.add(packed);
        }

        MODIFIED_CHUNKS.put(dimensionKey, stored);

        LongOpenHashSet added = new LongOpenHashSet(manuallyAddedChunks.length);

        for (long packed : manuallyAddedChunks) {
            added.add(packed);
        }

        MANUALLY_ADDED.put(dimensionKey, added);

        LongOpenHashSet removed = new LongOpenHashSet(manuallyRemovedChunks.length);

        for (long packed : manuallyRemovedChunks) {
            removed.add(packed);
        }

        MANUALLY_REMOVED.put(dimensionKey, removed);
    }

    /**
     * Touches only the modified set, so a chunk already marked as removed by hand keeps that mark.
     */
    public static void add(ResourceLocation dimensionKey, long packedChunkPos) {
        MODIFIED_CHUNKS.computeIfAbsent(dimensionKey, unused -> new LongOpenHashSet()).add(packedChunkPos);
    }

    public static void manuallyAdd(ResourceLocation dimensionKey, long packedChunkPos) {
        // Each manual method clears the other manual set first, so after these calls a chunk is
        // never in both the added and the removed set.
        MANUALLY_REMOVED.computeIfAbsent(dimensionKey, unused -> new LongOpenHashSet()).remove(packedChunkPos);
        MANUALLY_ADDED.computeIfAbsent(dimensionKey, unused -> new LongOpenHashSet()).add(packedChunkPos);
        MODIFIED_CHUNKS.computeIfAbsent(dimensionKey, unused -> new LongOpenHashSet()).add(packedChunkPos);
    }

    public static void manuallyRemove(ResourceLocation dimensionKey, long packedChunkPos) {
        MANUALLY_ADDED.computeIfAbsent(dimensionKey, unused -> new LongOpenHashSet()).remove(packedChunkPos);
        MANUALLY_REMOVED.computeIfAbsent(dimensionKey, unused -> new LongOpenHashSet()).add(packedChunkPos);
        // Taking the chunk out of the modified set makes isModified and isAutoDetected false for
        // it afterwards.
        MODIFIED_CHUNKS.computeIfAbsent(dimensionKey, unused -> new LongOpenHashSet()).remove(packedChunkPos);
    }

    public static boolean isModified(ResourceLocation dimensionKey, long packedChunkPos) {
        LongSet stored = MODIFIED_CHUNKS.get(dimensionKey);
        return stored != null && stored.contains(packedChunkPos);
    }

    public static boolean isManuallyAdded(ResourceLocation dimensionKey, long packedChunkPos) {
        LongSet added = MANUALLY_ADDED.get(dimensionKey);
        return added != null && added.contains(packedChunkPos);
    }

    public static boolean isManuallyRemoved(ResourceLocation dimensionKey, long packedChunkPos) {
        LongSet removed = MANUALLY_REMOVED.get(dimensionKey);
        return removed != null && removed.contains(packedChunkPos);
    }

    /**
     * Auto-detected means modified but not added by hand; a chunk removed by hand is outside the
     * modified set, so it is false here too.
     */
    public static boolean isAutoDetected(ResourceLocation dimensionKey, long packedChunkPos) {
        return isModified(dimensionKey, packedChunkPos) && !isManuallyAdded(dimensionKey, packedChunkPos);
    }

    /**
     * Clears only the manual marks and leaves the modified set as it is, so a chunk added by hand
     * stays modified and now counts as auto-detected, while a chunk removed by hand stays out.
     */
    public static void reset(ResourceLocation dimensionKey, long packedChunkPos) {
        MANUALLY_ADDED.computeIfAbsent(dimensionKey, unused -> new LongOpenHashSet()).remove(packedChunkPos);
        MANUALLY_REMOVED.computeIfAbsent(dimensionKey, unused -> new LongOpenHashSet()).remove(packedChunkPos);
    }

    /**
     * Returns the live set rather than a copy, so callers see later edits; writes to it change the
     * cache, or throw for the shared empty set.
     */
    public static LongSet getModifiedChunks(ResourceLocation dimensionKey) {
        LongSet stored = MODIFIED_CHUNKS.get(dimensionKey);
        return stored == null ? LongSets.EMPTY_SET : stored;
    }

    public static LongSet getManuallyRemovedChunks(ResourceLocation dimensionKey) {
        LongSet removed = MANUALLY_REMOVED.get(dimensionKey);
        return removed == null ? LongSets.EMPTY_SET : removed;
    }

    /**
     * All three maps are emptied together so no manual mark outlives its modified set.
     */
    public static void clear() {
        MODIFIED_CHUNKS.clear();
        MANUALLY_ADDED.clear();
        MANUALLY_REMOVED.clear();
    }
}
