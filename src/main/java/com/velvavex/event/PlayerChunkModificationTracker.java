/*
 * Records, per level, the chunks in which players have placed blocks, and tells clients in that
 * dimension when a chunk is newly marked. Two LOWEST-priority handlers cover single and bulk
 * placements. Both skip canceled events, placements not made by a server player, and client-side
 * levels. They then pass each placed position and block state to trackChunk, which picks a mark by
 * tag and broadcasts only when the data store reports a new mark.
 */
package com.velvavex.event;

import com.velvavex.data.ModifiedChunkData;
import com.velvavex.network.ModifiedChunkAddPacket;
import com.velvavex.network.NetworkHandler;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.util.BlockSnapshot;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Tracks chunks that players have modified by placing blocks, and notifies
 * clients in the dimension when a chunk becomes newly modified.
 */
@Mod.EventBusSubscriber(modid = "velvavex", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class PlayerChunkModificationTracker {

    /** Blocks that don't count as "building" when placed. */
    private static final TagKey<Block> NON_BUILDING_BLOCKS = TagKey.create(
            Registries.BLOCK,
            ResourceLocation.fromNamespaceAndPath("velvavex", "non_building_blocks")
    );

    /** Single block placed by a player. */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onBlockPlace(BlockEvent.EntityPlaceEvent event) {
        // Multi-place events are handled by onBlockMultiPlace
        if (event instanceof BlockEvent.EntityMultiPlaceEvent) return;
        // At LOWEST priority, other handlers have already had their chance to cancel the
        // placement, and a canceled placement must not mark its chunk.
        if (event.isCanceled()) return;
        if (!(event.getEntity() instanceof ServerPlayer)) return;
        if (event.getLevel().isClientSide()) return;

        // This cast relies on the client-side check just above.
        ServerLevel level = (ServerLevel) event.getLevel();
        trackChunk(level, event.getPos(), event.getPlacedBlock());
    }

    /** Blocks placed by a player in bulk. */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onBlockMultiPlace(BlockEvent.EntityMultiPlaceEvent event) {
        if (event.isCanceled()) return;
        if (!(event.getEntity() instanceof ServerPlayer)) return;
        if (event.getLevel().isClientSide()) return;

        ServerLevel level = (ServerLevel) event.getLevel();
        // Each snapshot is tracked on its own, so a bulk placement that spans two chunks marks
        // both of them.
        for (BlockSnapshot snapshot : event.getReplacedBlockSnapshots()) {
            trackChunk(level, snapshot.getPos(), snapshot.getCurrentBlock());
        }
    }

    private static void trackChunk(ServerLevel level, BlockPos pos, BlockState placedState) {
        // All blocks in one 16x16 column share a key. For example, block (17, 64, -1) falls in
        // chunk (1, -1).
        long chunkKey = new ChunkPos(pos).toLong();
        ModifiedChunkData data = ModifiedChunkData.get(level);
        boolean newlyModified;
        // Blocks in the non_building_blocks tag go through markNonBuilding and all others through
        // markBuilding. Each call returns whether it newly marked the chunk.
        if (placedState.is(NON_BUILDING_BLOCKS)) {
            newlyModified = data.markNonBuilding(chunkKey);
        } else {
            newlyModified = data.markBuilding(chunkKey);
        }
        // A packet goes out only when the mark call returns true, and it goes to every player in
        // this dimension.
        if (newlyModified) {
            NetworkHandler.sendToDimension(level, new ModifiedChunkAddPacket(
                    level.dimension().location(), chunkKey));
        }
    }
}
