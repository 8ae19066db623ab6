/*
 * Keeps per-level sets of chunk keys in saved data. Two sets are filled automatically
 * (non-building and building), and two hold manual overrides (added and removed). The override
 * sets exclude each other, and a manual removal takes precedence over everything else, then a
 * manual addition, then either automatic set. Mutators call m_77762_ only when a set actually
 * changed, and the four tag names tie the saved form to the constructor that reads it back.
 */
package com.velvavex.data;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.LongArrayTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

public class ModifiedChunkData extends SavedData {
    private static final String DATA_NAME = "velvavex";
    private static final String NON_BUILDING_CHUNKS_TAG = "modified_chunks_non_building";
    private static final String BUILDING_CHUNKS_TAG = "modified_chunks_building";
    private static final String MANUALLY_ADDED_TAG = "modified_chunks_manually_added";
    private static final String MANUALLY_REMOVED_TAG = "modified_chunks_manually_removed";

    /**
     * Derived by getVisualState: DROP for a manual removal, KEEP for a manual addition, AUTO when
     * only an automatic set holds the chunk, NONE otherwise.
     */
    public enum VisualState {
        NONE,
        AUTO,
        KEEP,
        DROP
    }

    private final Set<Long> nonBuildingChunks = new HashSet<>();
    private final Set<Long> buildingChunks = new HashSet<>();
    private final Set<Long> manuallyAddedChunks = new HashSet<>();
    private final Set<Long> manuallyRemovedChunks = new HashSet<>();

    public ModifiedChunkData() {
    }

    /**
     * Rebuilds all four sets from the long arrays stored under the same tag names that m_7176_
     * writes. Renaming a tag constant would make older saved data load as empty sets.
     */
    public ModifiedChunkData(CompoundTag tag) {
        long[] nonBuilding = tag.m_128467_(NON_BUILDING_CHUNKS_TAG);
        for (long key : nonBuilding) {
            nonBuildingChunks.add(key);
        }

        long[] building = tag.m_128467_(BUILDING_CHUNKS_TAG);
        for (long key : building) {
            buildingChunks.add(key);
        }

        long[] manuallyAdded = tag.m_128467_(MANUALLY_ADDED_TAG);
        for (long key : manuallyAdded) {
            manuallyAddedChunks.add(key);
        }

        long[] manuallyRemoved = tag.m_128467_(MANUALLY_REMOVED_TAG);
        for (long key : manuallyRemoved) {
            manuallyRemovedChunks.add(key);
        }
    }

    public static ModifiedChunkData get(ServerLevel level) {
        // Passes the tag-reading constructor and the empty constructor as the two factories, keyed
        // by DATA_NAME, so all callers of one level share a single instance.
        return level.m_8895_().m_164861_(ModifiedChunkData::new, ModifiedChunkData::new, DATA_NAME);
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        tag.m_128365_(NON_BUILDING_CHUNKS_TAG, toLongArrayTag(nonBuildingChunks));
        tag.m_128365_(BUILDING_CHUNKS_TAG, toLongArrayTag(buildingChunks));
        tag.m_128365_(MANUALLY_ADDED_TAG, toLongArrayTag(manuallyAddedChunks));
        tag.m_128365_(MANUALLY_REMOVED_TAG, toLongArrayTag(manuallyRemovedChunks));
        return tag;
    }

    public boolean markNonBuilding(long chunkPos) {
        if (nonBuildingChunks.add(chunkPos)) {
            m_77762_();
            return true;
        }

        return false;
    }

    public boolean markBuilding(long chunkPos) {
        if (buildingChunks.add(chunkPos)) {
            m_77762_();
            return true;
        }

        return false;
    }

    /**
     * Clearing the removed entry first keeps a chunk from sitting in both manual sets. Because of
     * that rule, the add below always succeeds whenever the removal did, so the changed flag is
     * never missed.
     */
    public boolean manuallyAdd(long chunkPos) {
        manuallyRemovedChunks.remove(chunkPos);
        if (manuallyAddedChunks.add(chunkPos)) {
            m_77762_();
            return true;
        }

        return false;
    }

    public boolean manuallyRemove(long chunkPos) {
        manuallyAddedChunks.remove(chunkPos);
        if (manuallyRemovedChunks.add(chunkPos)) {
            m_77762_();
            return true;
        }

        return false;
    }

    public boolean isManuallyAdded(long chunkPos) {
        return manuallyAddedChunks.contains(chunkPos);
    }

    public boolean isManuallyRemoved(long chunkPos) {
        return manuallyRemovedChunks.contains(chunkPos);
    }

    /**
     * The manual-removal check comes first. A chunk in buildingChunks and manuallyRemovedChunks
     * gives false.
     */
    public boolean isEffectivelyModified(long chunkPos) {
        if (manuallyRemovedChunks.contains(chunkPos)) {
            return false;
        }

        return manuallyAddedChunks.contains(chunkPos)
                || nonBuildingChunks.contains(chunkPos)
                || buildingChunks.contains(chunkPos);
    }

    /**
     * Same precedence as isEffectivelyModified: union of three sets minus manual removals. For
     * example, automatic {1,2} with removed {2} yields [1]. Order follows HashSet iteration and is
     * not sorted.
     */
    public long[] getAllModifiedChunkKeys() {
        Set<Long> all = new HashSet<>(nonBuildingChunks);
        all.addAll(buildingChunks);
        all.addAll(manuallyAddedChunks);
        all.removeAll(manuallyRemovedChunks);
        long[] array = new long[all.size()];
        int i = 0;
        for (Long val : all) {
            array[i++] = val;
        }
        return array;
    }

    public long[] getManuallyAddedChunkKeys() {
        return toLongArray(manuallyAddedChunks);
    }

    public long[] getManuallyRemovedChunkKeys() {
        return toLongArray(manuallyRemovedChunks);
    }

    public boolean reset(long chunkPos) {
        // The non-short-circuit | makes both removals run; with ||, a key in the added set would
        // skip clearing the removed set. The automatic sets are left untouched, so a reset chunk
        // falls back to its automatic state.
        boolean removed = manuallyAddedChunks.remove(chunkPos) | manuallyRemovedChunks.remove(chunkPos);
        if (removed) {
            m_77762_();
            return true;
        }

        return false;
    }

    public VisualState getVisualState(long chunkPos) {
        if (manuallyRemovedChunks.contains(chunkPos)) {
            return VisualState.DROP;
        }

        if (manuallyAddedChunks.contains(chunkPos)) {
            return VisualState.KEEP;
        }

        if (nonBuildingChunks.contains(chunkPos) || buildingChunks.contains(chunkPos)) {
            return VisualState.AUTO;
        }

        return VisualState.NONE;
    }

    private static long[] toLongArray(Set<Long> values) {
        long[] array = new long[values.size()];
        int i = 0;
        for (long value : values) {
            array[i++] = value;
        }
        return array;
    }

    private static LongArrayTag toLongArrayTag(Set<Long> set) {
        long[] array = new long[set.size()];
        int i = 0;
        for (long value : set) {
            array[i++] = value;
        }
        return new LongArrayTag(array);
    }
}
