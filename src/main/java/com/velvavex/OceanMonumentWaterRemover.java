package com.velvavex;

import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.LongTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.BuiltinStructures;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.level.ChunkEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.slf4j.Logger;

/**
 * On chunk load, queues ocean monuments not yet recorded in MonumentData. Each server tick handles
 * one queued monument: it clears water and ice in a padded box, then records the centre so it is
 * not redone.
 */
@Mod.EventBusSubscriber
public class OceanMonumentWaterRemover {
    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * isEmpty and poll are separate calls on this concurrent queue. poll can still return null,
     * which the tick checks.
     */
    private static final Queue<MonumentInfo> pendingMonuments = new ConcurrentLinkedQueue<>();
    private static final int MONUMENT_PADDING = 20; // Area around monument to check for water
    private static final int MONUMENT_PADDING_DOWN = 60; // Separate padding for downward direction
    private static final int BLOCKS_PER_TICK = 1000;
    
    // Set of ice blocks that should be removed next to monuments
    private static final Set<Block> ICE_BLOCKS = Set.of(
        Blocks.f_50126_,
        Blocks.f_50354_,
        Blocks.f_50568_,
        Blocks.f_50449_
    );
    
    @SubscribeEvent
    public static void onChunkLoad(ChunkEvent.Load event) {
        // Only server levels are handled; any other level is ignored.
        if (!(event.getLevel() instanceof ServerLevel serverLevel)) return;
        
        try {
            ChunkAccess chunk = event.getChunk();
            Structure monumentStructure = serverLevel.m_9598_()
                    .m_175515_(Registries.f_256944_)
                    .m_6246_(BuiltinStructures.f_209856_); // Ocean Monument
            
            // The lookup can yield null, in which case the chunk is skipped.
            if (monumentStructure == null) return;
            
            StructureStart structureStart = chunk.m_213652_(monumentStructure);
            if (structureStart != null && structureStart.m_73603_()) {
                BoundingBox boundingBox = structureStart.m_73601_();
                BlockPos center = boundingBox.m_162394_();
                
                // Check if we've already processed this monument
                MonumentData data = MonumentData.get(serverLevel);
                // This checks saved data only, not the queue. The same centre can be queued more
                // than once before processing, and the re-check in onServerTick stops a second
                // pass.
                if (data.isUnprocessed(center)) {
                    LOGGER.info("Found new Ocean Monument at {} in chunk [{}, {}]", 
                               center, chunk.m_7697_().f_45578_, chunk.m_7697_().f_45579_);
                    pendingMonuments.offer(new MonumentInfo(serverLevel, center, boundingBox));
                }
            }
        } catch (Exception e) {
            LOGGER.error("Error processing chunk for monuments: ", e);
        }
    }
    
    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // At most one monument per tick, and only in the END phase.
        if (event.phase != TickEvent.Phase.END || pendingMonuments.isEmpty()) return;
        
        MonumentInfo monument = pendingMonuments.poll();
        if (monument == null) return;
        
        try {
            // The level is the one whose chunk load queued the monument.
            ServerLevel level = monument.level;
            MonumentData data = MonumentData.get(level);
            
            if (data.isUnprocessed(monument.center)) {
                LOGGER.info("Processing water removal for monument at {}", monument.center);
                processMonument(level, monument);
                // Marked only after processMonument returns. If it throws, the entry is already
                // off the queue and is retried only after another chunk load queues it again.
                data.markProcessed(monument.center);
                data.m_77762_(); // Save data
            }
        } catch (Exception e) {
            LOGGER.error("Error processing monument at {}: ", monument.center, e);
        }
    }
    
    private static void processMonument(ServerLevel level, MonumentInfo monument) {
        BoundingBox bounds = monument.bounds;
        
        // Expand the bounding box to include padding, but with asymmetric padding for downward
        int minX = bounds.m_162395_() - MONUMENT_PADDING;
        int maxX = bounds.m_162399_() + MONUMENT_PADDING;
        int minZ = bounds.m_162398_() - MONUMENT_PADDING;
        int maxZ = bounds.m_162401_() + MONUMENT_PADDING;
        int minY = Math.max(level.m_141937_(), bounds.m_162396_() - MONUMENT_PADDING_DOWN);
        int maxY = Math.min(level.m_151558_() - 1, level.m_5736_() + 10);
        
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        int waterRemoved = 0;
        int iceRemoved = 0;
        
        // First pass: collect all water positions to remove and sort them top-down
        // This ensures we remove from top to bottom to avoid floating water
        TreeMap<BlockPos, BlockState> waterToRemove = new TreeMap<>((a, b) -> {
            // Sort by Y (descending - top to bottom), then by X, then by Z
            int yCompare = Integer.compare(b.m_123342_(), a.m_123342_());
            if (yCompare != 0) return yCompare;
            int xCompare = Integer.compare(a.m_123341_(), b.m_123341_());
            if (xCompare != 0) return xCompare;
            return Integer.compare(a.m_123343_(), b.m_123343_());
        });
        
        List<BlockPos> iceToRemove = new ArrayList<>();
        
        for (int y = maxY; y >= minY; y--) { // Start from top and go down
            for (int x = minX; x <= maxX; x++) {
                for (int z = minZ; z <= maxZ; z++) {
                    pos.m_122178_(x, y, z);
                    BlockState state = level.m_8055_(pos);
                    
                    if (state.m_60713_(Blocks.f_49990_)) { // Water block
                        // Water outside the monument, or with a clear line to air or ice
                        if (shouldRemoveWater(level, pos, bounds)) {
                            waterToRemove.put(pos.m_7949_(), state);
                        }
                    } else if (ICE_BLOCKS.contains(state.m_60734_())) {
                        // Ice outside the monument, or next to air
                        if (shouldRemoveIce(level, pos, bounds)) {
                            iceToRemove.add(pos.m_7949_());
                        }
                    }
                }
            }
        }
        
        // Second pass: remove ice blocks first (no neighbor updates to prevent chain reactions)
        for (BlockPos icePos : iceToRemove) {
            level.m_7731_(icePos, Blocks.f_50016_.m_49966_(), 18); // 18 = 2 | 16 (UPDATE_CLIENTS | UPDATE_KNOWN_SHAPE)
            iceRemoved++;
        }
        
        // Third pass: remove water blocks from top to bottom with controlled updates
        for (Map.Entry<BlockPos, BlockState> entry : waterToRemove.entrySet()) {
            BlockPos waterPos = entry.getKey();
            
            // Remove the water block without neighbor updates
            level.m_7731_(waterPos, Blocks.f_50016_.m_49966_(), 18); // 18 = 2 | 16 (UPDATE_CLIENTS | UPDATE_KNOWN_SHAPE)
            waterRemoved++;
            
            // Every 100 water blocks, notify neighbors of the change
            if (waterRemoved % 100 == 0) {
                level.m_6289_(waterPos, Blocks.f_50016_);
            }
        }
        
        // Final update for the monument center
        level.m_6289_(monument.center, Blocks.f_50016_);
        
        LOGGER.info("Removed {} water blocks and {} ice blocks around monument at {}", waterRemoved, iceRemoved, monument.center);
    }
    
    private static boolean shouldRemoveWater(ServerLevel level, BlockPos waterPos, BoundingBox monumentBounds) {
        // Water outside the monument is always removed
        if (!monumentBounds.m_71051_(waterPos)) {
            return true;
        }
        
        // Inside the monument, only if water can see air or ice vertically
        return canSeeAirOrIce(level, waterPos);
    }
    
    
    private static boolean shouldRemoveIce(ServerLevel level, BlockPos icePos, BoundingBox monumentBounds) {
        // Ice outside the monument is always removed
        if (!monumentBounds.m_71051_(icePos)) {
            return true;
        }
        
        // Inside the monument, only if ice can see air in any direction
        return canSeeAir(level, icePos);
    }
    
    /**
     * Looks straight up, then straight down. Water and states passing m_247087_ are seen through;
     * any other block ends that direction. Air or ice ends the check with true. The upward scan
     * includes m_151558_() itself.
     */
    private static boolean canSeeAirOrIce(ServerLevel level, BlockPos waterPos) {
        // Check up (if there's air or ice directly above with only water/air in between)
        BlockPos.MutableBlockPos checkPos = new BlockPos.MutableBlockPos();
        checkPos.m_122190_(waterPos);
        for (int y = waterPos.m_123342_() + 1; y <= level.m_151558_(); y++) {
            checkPos.m_142448_(y);
            BlockState state = level.m_8055_(checkPos);
            if (state.m_60795_() || ICE_BLOCKS.contains(state.m_60734_())) {
                return true; // Can see air or ice
            }
            if (!state.m_60713_(Blocks.f_49990_) && !state.m_247087_()) {
                break; // Hit solid block, can't see through
            }
        }
        
        // Check down (if there's air or ice directly below with only water/air in between)
        checkPos.m_122190_(waterPos);
        for (int y = waterPos.m_123342_() - 1; y >= level.m_141937_(); y--) {
            checkPos.m_142448_(y);
            BlockState state = level.m_8055_(checkPos);
            if (state.m_60795_()) {
                return true; // Can see air
            }
            if (ICE_BLOCKS.contains(state.m_60734_())) {
                return true; // Can see ice below
            }
            if (!state.m_60713_(Blocks.f_49990_) && !state.m_247087_()) {
                break; // Hit solid block, can't see through
            }
        }
        
        return false;
    }
    
    /**
     * Only the six direct neighbours are checked, not any longer line.
     */
    private static boolean canSeeAir(ServerLevel level, BlockPos icePos) {
        // Check all 6 directions for air
        for (Direction direction : Direction.values()) {
            BlockPos adjacentPos = icePos.m_121945_(direction);
            BlockState state = level.m_8055_(adjacentPos);
            if (state.m_60795_()) { // isAir
                return true;
            }
        }
        
        return false;
    }
    
    private record MonumentInfo(ServerLevel level, BlockPos center, BoundingBox bounds) {}
    
    /**
     * Per-level saved set of processed monument centres, stored as packed longs from m_121878_. It
     * is saved only after m_77762_ marks it changed.
     */
    public static class MonumentData extends SavedData {
        private static final String DATA_NAME = "velvavex_monument_data";
        private final Set<Long> processedMonuments = new HashSet<>();
        
        public MonumentData() {}
        
        public MonumentData(CompoundTag tag) {
            // Elements are read with tag type 4 and cast to LongTag; this matches the write in
            // m_7176_.
            ListTag list = tag.m_128437_("processed_monuments", 4); // 4 = Long
            for (int i = 0; i < list.size(); i++) {
                processedMonuments.add(((LongTag) list.get(i)).m_7046_());
            }
        }
        
        public static MonumentData get(ServerLevel level) {
            return level.m_8895_().m_164861_(MonumentData::new, MonumentData::new, DATA_NAME);
        }
        
        @Override
        public CompoundTag m_7176_(CompoundTag tag) {
            ListTag list = new ListTag();
            for (Long pos : processedMonuments) {
                list.add(LongTag.m_128882_(pos));
            }
            tag.m_128365_("processed_monuments", list);
            return tag;
        }
        
        public boolean isUnprocessed(BlockPos pos) {
            return !processedMonuments.contains(pos.m_121878_());
        }
        
        public void markProcessed(BlockPos pos) {
            processedMonuments.add(pos.m_121878_());
        }
    }
}
