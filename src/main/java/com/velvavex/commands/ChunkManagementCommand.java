/*
 * Registers the /cm command tree and carries out its subcommands against the per-level
 * ModifiedChunkData store. Each subcommand finds the issuing player's level and current chunk,
 * loads the store for that level, and reads or changes manual marks on chunk keys. Each mark it
 * writes is followed by a ManualChunkUpdatePacket sent through NetworkHandler to the dimension, so
 * clients hear about every chunk touched. The flood variant first collects a connected set of
 * chunks that share the start chunk's visual state and only then applies the operation. The
 * regions report only reads the store and groups its keys into 32-by-32-chunk region files.
 */
package com.velvavex.commands;

import com.velvavex.data.ModifiedChunkData;
import com.velvavex.network.ManualChunkUpdatePacket;
import com.velvavex.network.NetworkHandler;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import it.unimi.dsi.fastutil.longs.Long2IntMap;
import it.unimi.dsi.fastutil.longs.Long2IntOpenHashMap;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.Set;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ChunkPos;

/**
 * Command for managing chunk persistence in the dimension.
 * Use /cm to access chunk management commands.
 */
public class ChunkManagementCommand {
    
    /**
     * Builds one literal tree. Keep, drop and reset act on the player's own chunk when used alone,
     * and switch to floodFill with the matching operation when followed by flood; regions takes no
     * arguments. The requires predicate on the root gates every subcommand at once.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(
            Commands.m_82127_("cm")
                .requires(source -> source.m_6761_(2))
                // /cm keep - marks chunk to keep, /cm keep flood - floods connected chunks of the same state
                .then(Commands.m_82127_("keep")
                    .executes(ctx -> keepChunk(ctx.getSource(), false))
                    .then(Commands.m_82127_("flood")
                        .executes(ctx -> floodFill(ctx.getSource(), ManualChunkUpdatePacket.Operation.KEEP))))
                // /cm drop - marks chunk to drop, /cm drop flood - floods connected chunks of the same state
                .then(Commands.m_82127_("drop")
                    .executes(ctx -> dropChunk(ctx.getSource()))
                    .then(Commands.m_82127_("flood")
                        .executes(ctx -> floodFill(ctx.getSource(), ManualChunkUpdatePacket.Operation.DROP))))
                // /cm reset - resets chunk to auto-detect, /cm reset flood - floods connected chunks of the same state
                .then(Commands.m_82127_("reset")
                    .executes(ctx -> resetChunk(ctx.getSource()))
                    .then(Commands.m_82127_("flood")
                        .executes(ctx -> floodFill(ctx.getSource(), ManualChunkUpdatePacket.Operation.RESET))))
                // /cm regions - show modified chunks by region
                .then(Commands.m_82127_("regions")
                    .executes(ctx -> showRegions(ctx.getSource())))
        );
    }
    
    /**
     * Mark the chunk at player's location to KEEP.
     * @param fromFlood true to suppress the chat messages
     */
    private static int keepChunk(CommandSourceStack source, boolean fromFlood) {
        // The return value is the command result: 1 when a mark was added, and 0 when the chunk
        // was already kept or the source is not a player, so a change can be told apart from a
        // no-op.
        try {
            ServerPlayer player = source.m_81375_();
            ServerLevel serverLevel = player.m_284548_();
            ChunkPos chunkPos = new ChunkPos(player.m_20183_());
            long chunkKey = chunkPos.m_45588_();
            
            ModifiedChunkData data = ModifiedChunkData.get(serverLevel);
            
            // An already-kept chunk returns before any write or broadcast, so repeating the
            // command sends no packet.
            if (data.isManuallyAdded(chunkKey)) {
                if (!fromFlood) {
                    source.m_288197_(() -> Component.m_237113_("Chunk [" + chunkPos.f_45578_ + ", " + chunkPos.f_45579_ + "] is already marked to keep"), false);
                }
                return 0;
            }

            // The store is written before the packet is built, so clients are only told about a
            // mark the server already holds.
            data.manuallyAdd(chunkKey);
            
            // Broadcast to clients
            NetworkHandler.sendToDimension(serverLevel, 
                    new ManualChunkUpdatePacket(serverLevel.m_46472_().m_135782_(), chunkKey, ManualChunkUpdatePacket.Operation.KEEP));
            
            if (!fromFlood) {
                source.m_288197_(() -> Component.m_237113_("Marked chunk [" + chunkPos.f_45578_ + ", " + chunkPos.f_45579_ + "] to keep")
                        .m_130948_(Style.f_131099_.m_178520_(0x00FF00)), false);
            }
            return 1;
        } catch (CommandSyntaxException e) {
            // Reached when obtaining the player throws CommandSyntaxException; the failure goes to
            // the source as an error message and the command yields 0 instead of propagating the
            // exception.
            source.m_81352_(Component.m_237113_("Command must be run by a player"));
            return 0;
        }
    }
    
    /**
     * Mark the chunk at player's location to DROP.
     */
    private static int dropChunk(CommandSourceStack source) {
        try {
            ServerPlayer player = source.m_81375_();
            ServerLevel serverLevel = player.m_284548_();
            ChunkPos chunkPos = new ChunkPos(player.m_20183_());
            long chunkKey = chunkPos.m_45588_();
            
            ModifiedChunkData data = ModifiedChunkData.get(serverLevel);
            
            // Mirrors keepChunk with the remove side of the store, but it has no flag to silence
            // its chat messages.
            if (data.isManuallyRemoved(chunkKey)) {
                source.m_288197_(() -> Component.m_237113_("Chunk [" + chunkPos.f_45578_ + ", " + chunkPos.f_45579_ + "] is already marked to drop"), false);
                return 0;
            }
            
            data.manuallyRemove(chunkKey);
            
            // Broadcast to clients
            NetworkHandler.sendToDimension(serverLevel, 
                    new ManualChunkUpdatePacket(serverLevel.m_46472_().m_135782_(), chunkKey, ManualChunkUpdatePacket.Operation.DROP));
            
            source.m_288197_(() -> Component.m_237113_("Marked chunk [" + chunkPos.f_45578_ + ", " + chunkPos.f_45579_ + "] to drop")
                    .m_130948_(Style.f_131099_.m_178520_(0xFF6666)), false);
            return 1;
        } catch (CommandSyntaxException e) {
            source.m_81352_(Component.m_237113_("Command must be run by a player"));
            return 0;
        }
    }
    
    /**
     * Reset the chunk at player's location to AUTO-detect.
     */
    private static int resetChunk(CommandSourceStack source) {
        try {
            ServerPlayer player = source.m_81375_();
            ServerLevel serverLevel = player.m_284548_();
            ChunkPos chunkPos = new ChunkPos(player.m_20183_());
            long chunkKey = chunkPos.m_45588_();
            
            ModifiedChunkData data = ModifiedChunkData.get(serverLevel);
            
            // Only a chunk with a keep or a drop mark has anything to reset; an unmarked chunk
            // returns 0 without writing or broadcasting.
            if (!data.isManuallyAdded(chunkKey) && !data.isManuallyRemoved(chunkKey)) {
                source.m_288197_(() -> Component.m_237113_("Chunk [" + chunkPos.f_45578_ + ", " + chunkPos.f_45579_ + "] has no manual marking to reset"), false);
                return 0;
            }
            
            data.reset(chunkKey);
            
            // Broadcast to clients
            NetworkHandler.sendToDimension(serverLevel, 
                    new ManualChunkUpdatePacket(serverLevel.m_46472_().m_135782_(), chunkKey, ManualChunkUpdatePacket.Operation.RESET));
            
            source.m_288197_(() -> Component.m_237113_("Reset chunk [" + chunkPos.f_45578_ + ", " + chunkPos.f_45579_ + "] to auto-detect")
                    .m_130948_(Style.f_131099_.m_178520_(0xAAAA00)), false);
            return 1;
        } catch (CommandSyntaxException e) {
            source.m_81352_(Component.m_237113_("Command must be run by a player"));
            return 0;
        }
    }
    
    /**
     * Flood fill from player's location - applies the operation to all chunks
     * connected to the player's chunk (expanding in all 4 horizontal directions)
     * that share the starting chunk's visual state.
     * The flood stops at chunks with any other state. Flooding from an
     * untracked chunk is refused.
     */
    private static int floodFill(CommandSourceStack source, ManualChunkUpdatePacket.Operation operation) {
        try {
            ServerPlayer player = source.m_81375_();
            ServerLevel serverLevel = player.m_284548_();
            ChunkPos startPos = new ChunkPos(player.m_20183_());
            long startKey = startPos.m_45588_();
            
            ModifiedChunkData data = ModifiedChunkData.get(serverLevel);
            
            // Get visual state at starting position
            ModifiedChunkData.VisualState startVisualState = data.getVisualState(startKey);
            // A NONE start is refused before any search, so the fill only begins from a tracked
            // state.
            if (startVisualState == ModifiedChunkData.VisualState.NONE) {
                source.m_81352_(Component.m_237113_("Cannot flood from an untracked chunk at [" + startPos.f_45578_ + ", " + startPos.f_45579_ + "]"));
                return 0;
            }
            
            // The state being replaced
            ModifiedChunkData.VisualState fromState = startVisualState;
            
            // visited stops a key reached from several neighbours from being examined twice,
            // toChange holds only keys whose state matched, and the FIFO queue makes this a
            // breadth-first search outward from the start.
            Set<Long> visited = new HashSet<>();
            Set<Long> toChange = new HashSet<>();
            Queue<Long> queue = new LinkedList<>();
            queue.add(startKey);
            
            while (!queue.isEmpty()) {
                long currentKey = queue.poll();
                
                // A key can be queued more than once before it is polled. For example, chunk (1,1)
                // is added by both (0,1) and (1,0), so any repeat is skipped here.
                if (visited.contains(currentKey)) continue;
                visited.add(currentKey);
                
                // A chunk whose state differs is still marked visited but is neither changed nor
                // expanded, so it forms the boundary of the fill.
                ModifiedChunkData.VisualState currentState = data.getVisualState(currentKey);
                
                // Check if the state matches what we need to change
                if (currentState != fromState) continue;
                
                // Mark this chunk for change
                toChange.add(currentKey);
                
                // Expand in all 4 horizontal directions
                int x = ChunkPos.m_45592_(currentKey);
                int z = ChunkPos.m_45602_(currentKey);
                
                // Neighbours are queued without checking visited, because the check on polling
                // filters them. For a start at (0,0) the four keys are (0,-1), (0,1), (-1,0) and
                // (1,0).
                queue.add(ChunkPos.m_45589_(x, z - 1)); // North
                queue.add(ChunkPos.m_45589_(x, z + 1)); // South
                queue.add(ChunkPos.m_45589_(x - 1, z)); // West
                queue.add(ChunkPos.m_45589_(x + 1, z)); // East
            }
            
            // Apply the operation to all chunks in toChange set
            for (long key : toChange) {
                // Changes are applied only after the search ends, so every state test above reads
                // the store as it was before this command wrote to it. No already-marked check is
                // made here, so a chunk already in the target state is written, broadcast and
                // counted again; flooding KEEP over a KEEP area counts every chunk in it.
                switch (operation) {
                    case KEEP -> data.manuallyAdd(key);
                    case DROP -> data.manuallyRemove(key);
                    case RESET -> data.reset(key);
                }
                
                // One packet is sent per chunk in toChange, so a fill over N chunks sends N
                // packets.
                NetworkHandler.sendToDimension(serverLevel, 
                        new ManualChunkUpdatePacket(serverLevel.m_46472_().m_135782_(), key, operation));
            }
            
            // These name the replaced state and the applied operation for the summary line; each
            // colour matches the one the single-chunk command uses for the same operation.
            String fromStateName = switch (startVisualState) {
                case AUTO -> "AUTO";
                case KEEP -> "KEEP";
                case DROP -> "DROP";
                default -> "UNKNOWN";
            };
            String opName = switch (operation) {
                case KEEP -> "KEEP";
                case DROP -> "DROP";
                case RESET -> "RESET";
            };
            int color = switch (operation) {
                case KEEP -> 0x00FF00;
                case DROP -> 0xFF6666;
                case RESET -> 0xAAAA00;
            };
            
            // Copied into a final local for use in the message lambda.
            final int finalCount = toChange.size();
            source.m_288197_(() -> Component.m_237113_("Changed " + finalCount + " chunk(s) from " + fromStateName + " to " + opName)
                    .m_130948_(Style.f_131099_.m_178520_(color)), false);
            // The command result is the number of chunks touched, e.g. 12 after a fill over 12
            // matching chunks.
            return toChange.size();
        } catch (CommandSyntaxException e) {
            source.m_81352_(Component.m_237113_("Command must be run by a player"));
            return 0;
        }
    }
    
    /**
     * Show all modified chunks by region (.mca file), excluding shipyard regions
     * (where region coordinates reach 1000 or more in either direction).
     */
    private static int showRegions(CommandSourceStack source) {
        try {
            ServerPlayer player = source.m_81375_();
            ServerLevel serverLevel = player.m_284548_();
            
            ModifiedChunkData data = ModifiedChunkData.get(serverLevel);
            // Only keys are read here; this report never writes the store or sends packets.
            long[] chunkKeys = data.getAllModifiedChunkKeys();
            
            // An empty store returns 0 with a plain message instead of printing an empty region
            // list.
            if (chunkKeys.length == 0) {
                source.m_288197_(() -> Component.m_237113_("No modified chunks in this dimension"), false);
                return 0;
            }
            
            // Group by region (chunk >> 5 = region coordinate)
            Long2IntOpenHashMap regionCounts = new Long2IntOpenHashMap();
            int shipyardChunks = 0;
            
            for (long chunkKey : chunkKeys) {
                int chunkX = ChunkPos.m_45592_(chunkKey);
                int chunkZ = ChunkPos.m_45602_(chunkKey);
                
                // Convert chunk to region coordinates (32 chunks per region)
                int regionX = chunkX >> 5;
                // The shift is arithmetic, so it rounds down: chunk 40 gives region 1, chunk -1
                // gives region -1 and chunk -33 gives region -2, which matches how region files
                // cover negative coordinates.
                int regionZ = chunkZ >> 5;
                
                // Exclude shipyard regions (at or beyond 1000 in either direction, positive or negative)
                if (Math.abs(regionX) >= SHIPYARD_REGION_THRESHOLD || Math.abs(regionZ) >= SHIPYARD_REGION_THRESHOLD) {
                    // Excluded chunks are only counted, for the trailing summary line. Chunk 32000
                    // gives region 1000 and is excluded, while chunk 31999 gives region 999 and is
                    // listed.
                    shipyardChunks++;
                    continue;
                }
                
                // Pack region coordinates into a single long key
                long regionKey = ((long) regionX << 32) | (regionZ & 0xFFFFFFFFL);
                // regionZ is masked to 32 bits so its sign extension cannot overwrite regionX in
                // the high half; region (-1, 2) packs to 0xFFFFFFFF00000002. addTo starts a
                // missing key from 0, so each value ends up as that region's chunk count.
                regionCounts.addTo(regionKey, 1);
            }
            
            // Convert to sorted list by count (descending)
            List<RegionEntry> sortedRegions = new ArrayList<>();
            for (Long2IntMap.Entry entry : regionCounts.long2IntEntrySet()) {
                sortedRegions.add(new RegionEntry(entry.getLongKey(), entry.getIntValue()));
            }
            // Negating the count gives descending order. List.sort is stable, so regions with
            // equal counts keep the hash map's iteration order.
            sortedRegions.sort(Comparator.comparingInt(r -> -r.count));
            
            // Output
            source.m_288197_(() -> Component.m_237113_("Modified chunks by region (" + sortedRegions.size() + " regions, " + chunkKeys.length + " chunks):")
                    .m_130948_(Style.f_131099_.m_178520_(0x00AAFF)), false);
            
            // The header above counts every key, including excluded shipyard chunks, while its
            // region figure covers only the listed regions.
            for (RegionEntry region : sortedRegions) {
                // These lines reverse the packing: the arithmetic shift restores regionX with its
                // sign, and the int cast keeps the low 32 bits as regionZ, so 0xFFFFFFFF00000002
                // gives back -1 and 2.
                int regionX = (int) (region.regionKey >> 32);
                int regionZ = (int) region.regionKey;
                
                // Calculate block coordinates for teleport (center of region)
                int blockX = regionX * 512 + 256;
                // A region spans 32 chunks of 16 blocks, which is 512 blocks, so adding 256
                // reaches its middle. Region 1 gives 768 and region -1 gives -256.
                int blockZ = regionZ * 512 + 256;
                
                String regionName = "r." + regionX + "." + regionZ + ".mca";
                // The Y argument stays relative, so the teleport keeps the player's current
                // height.
                String tpCommand = "/tp @s " + blockX + " ~ " + blockZ;
                
                // SUGGEST_COMMAND puts the teleport command into the chat input on click instead
                // of running it, and the hover text shows the target coordinates.
                MutableComponent message = Component.m_237113_(" " + regionName + ": " + region.count + " chunks")
                        .m_6270_(Style.f_131099_
                                .m_178520_(0xFFFFAA)
                                .m_131142_(new ClickEvent(ClickEvent.Action.SUGGEST_COMMAND, tpCommand))
                                .m_131144_(new HoverEvent(HoverEvent.Action.f_130831_, 
                                        Component.m_237113_("Click to teleport to region center (" + blockX + ", " + blockZ + ")"))));
                
                // The component is built before the call, so the supplier just returns it.
                source.m_288197_(() -> message, false);
            }
            
            if (shipyardChunks > 0) {
                // shipyardChunks changes inside the loop, so the lambda needs a final copy of it.
                final int finalShipyardChunks = shipyardChunks;
                source.m_288197_(() -> Component.m_237113_("Shipyard chunks (ignored): " + finalShipyardChunks)
                        .m_130948_(Style.f_131099_.m_178520_(0x888888)), false);
            }
            
            // The result is the number of listed regions, which is 0 when every key fell in a
            // shipyard region.
            return sortedRegions.size();
        } catch (CommandSyntaxException e) {
            source.m_81352_(Component.m_237113_("Command must be run by a player"));
            return 0;
        }
    }
    
    // Region threshold for shipyard exclusion
    private static final int SHIPYARD_REGION_THRESHOLD = 1000;
    
    /**
     * Helper record to hold region data for sorting.
     */
    private record RegionEntry(long regionKey, int count) {}
}
