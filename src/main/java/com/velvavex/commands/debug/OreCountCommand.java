/*
 * Counts blocks carrying either of two ore tags in a square of chunks around the player who runs
 * the command, and writes the totals to a timestamped JSON file under logs. The command handler
 * only reads the player's level and chunk and hands them to OreCountTask. The task builds the full
 * chunk list up front, then works through it a few chunks at a time on the server executor. Each
 * batch updates two maps that share the same ore-name keys: one holds counts per height bucket and
 * the other holds overall totals. When the list is used up, finish turns both maps into the JSON
 * report and a chat summary.
 */
package com.velvavex.commands.debug;

import com.velvavex.VelvaVex;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;

/**
 * Command to count ore blocks across a region.
 * Outputs results grouped into height buckets starting from world minimum.
 */
public class OreCountCommand {
    
    private static final Path LOG_DIR = Paths.get("logs");
    private static final DateTimeFormatter FILE_FORMAT = DateTimeFormatter.ofPattern("yyyy-MM-dd_HH-mm-ss");
    /**
     * Half-width in chunks. The scanned square is 2*48+1 = 97 chunks per side, so 9409 chunks in
     * all.
     */
    private static final int CHUNK_RADIUS = 48;
    /**
     * Bucket size along Y. The bucket index is (y - minY) / 8, so it counts up from the world
     * minimum, not from zero.
     */
    private static final int HEIGHT_INCREMENT = 8; // 8 y levels per block group
    
    // Ore block tags
    private static final TagKey<Block> FORGE_ORES = TagKey.m_203882_(
        Registries.f_256747_,
        ResourceLocation.fromNamespaceAndPath("forge", "ores")
    );
    /**
     * A block counts as ore if it has this tag or the forge tag above. A block with both tags
     * passes the single check in processChunk and is counted once.
     */
    private static final TagKey<Block> COMMON_ORES = TagKey.m_203882_(
        Registries.f_256747_,
        ResourceLocation.fromNamespaceAndPath("c", "ores")
    );
    
    /**
     * Registers /orecount with no arguments. It is only available to sources for which m_6761_(2)
     * holds, and it goes straight to countOres.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(
            Commands.m_82127_("orecount")
                .requires(source -> source.m_6761_(2))
                .executes(context -> countOres(context.getSource()))
        );
    }
    
    /**
     * Returns 1 once scanning has been scheduled, not when it finishes; results arrive later in
     * chat and in the log file. m_81375_ throws CommandSyntaxException when the source is not a
     * player, and that case gets the player-only message. Any other exception is reported with its
     * message and returns 0.
     */
    private static int countOres(CommandSourceStack source) {
        try {
            ServerPlayer player = source.m_81375_();
            ServerLevel level = player.m_284548_();
            ChunkPos centerChunk = new ChunkPos(player.m_20183_());
            
            // The side length is CHUNK_RADIUS*2+1, which prints as 97x97 with the current radius.
            source.m_288197_(() -> Component.m_237113_(String.format("Starting ore count in %dx%d chunk area...", CHUNK_RADIUS * 2 + 1, CHUNK_RADIUS * 2 + 1)), false);
            source.m_288197_(() -> Component.m_237113_("This will process asynchronously to prevent lag."), false);
            
            // Start the tick-spread counting task
            new OreCountTask(level, centerChunk, source).start();
            
            return 1;
        } catch (CommandSyntaxException e) {
            source.m_81352_(Component.m_237113_("Command must be run by a player."));
            return 0;
        } catch (Exception e) {
            source.m_81352_(Component.m_237113_("Error: " + e.getMessage()));
            e.printStackTrace();
            return 0;
        }
    }
    
    /**
     * Holds all state for one scan. Each /orecount run creates its own task, so two concurrent
     * runs never share counts. The chunk list is fixed at construction, and processedChunks
     * doubles as the index of the next chunk to scan.
     */
    private static class OreCountTask {
        private final ServerLevel level;
        private final ChunkPos centerChunk;
        private final CommandSourceStack source;
        private final List<ChunkPos> chunksToProcess;
        private final Map<String, Map<Integer, Integer>> oreCountsByHeight;
        private final Map<String, Integer> totalOreCounts;
        private final AtomicInteger processedChunks;
        /**
         * The height bounds are read once. The scan covers minY inclusive to maxY exclusive, and
         * finish uses the same minY to turn bucket numbers back into Y ranges.
         */
        private final int minY;
        private final int maxY;
        /**
         * Incremented once per batch run; the final value is reported as the tick count.
         */
        private int tickCounter = 0;
        
        public OreCountTask(ServerLevel level, ChunkPos centerChunk, CommandSourceStack source) {
            this.level = level;
            this.centerChunk = centerChunk;
            this.source = source;
            this.chunksToProcess = new ArrayList<>();
            this.oreCountsByHeight = new HashMap<>();
            this.totalOreCounts = new HashMap<>();
            this.processedChunks = new AtomicInteger(0);
            this.minY = level.m_141937_();
            this.maxY = level.m_151558_();
            
            // Build list of chunks to process
            for (int cx = -CHUNK_RADIUS; cx <= CHUNK_RADIUS; cx++) {
                for (int cz = -CHUNK_RADIUS; cz <= CHUNK_RADIUS; cz++) {
                    // Chunks are added by x offset, then by z offset. The list therefore runs from
                    // the (-48,-48) corner to the (+48,+48) corner relative to the center chunk.
                    chunksToProcess.add(new ChunkPos(centerChunk.f_45578_ + cx, centerChunk.f_45579_ + cz));
                }
            }
        }
        
        /**
         * Announces the chunk count and Y range, then runs the first batch. Later batches are
         * chained from processNextBatch itself.
         */
        public void start() {
            int totalChunks = chunksToProcess.size();
            source.m_288197_(() -> Component.m_237113_(
                String.format("Processing %d chunks from Y=%d to Y=%d...", 
                    totalChunks, minY, maxY)), false);
            
            // Schedule first tick
            processNextBatch();
        }
        
        /**
         * Each call queues one runnable on the m_7654_() executor, and that runnable scans up to 3
         * chunks. The scan and the maps it changes therefore stay on that executor. With 9409
         * chunks this takes 3137 batches, and the last batch scans a single chunk.
         */
        private void processNextBatch() {
            level.m_7654_().execute(() -> {
                try {
                    tickCounter++;
                    
                    // Process a few chunks per tick to avoid lag
                    int maxChunksPerTick = 3;
                    int chunksThisTick = 0;
                    
                    // processedChunks is read as the next index and only advanced after
                    // processChunk returns. If processChunk throws, the catch below reports the
                    // error and no further batch is queued.
                    while (processedChunks.get() < chunksToProcess.size() && chunksThisTick < maxChunksPerTick) {
                        ChunkPos chunkPos = chunksToProcess.get(processedChunks.get());
                        processChunk(chunkPos);
                        processedChunks.incrementAndGet();
                        chunksThisTick++;
                    }
                    
                    // Progress update every 50 chunks
                    if (processedChunks.get() % 50 == 0 && processedChunks.get() < chunksToProcess.size()) {
                        // Batches advance by 3, so this fires only when the count lands on a
                        // multiple of 150 (150, 300, 450 and so on). The final count is excluded
                        // here because finish reports completion instead.
                        source.m_288197_(() -> Component.m_237113_(
                            String.format("Progress: %d/%d chunks processed (%.1f%%)...",
                                processedChunks.get(), chunksToProcess.size(),
                                (100.0 * processedChunks.get() / chunksToProcess.size()))), false);
                    }
                    
                    // Schedule next tick if more work remains
                    if (processedChunks.get() < chunksToProcess.size()) {
                        // The next batch is queued through the executor rather than looped here,
                        // so other server work can run between batches.
                        level.m_7654_().execute(this::processNextBatch);
                    } else {
                        // All done - write results
                        finish();
                    }
                } catch (Exception e) {
                    source.m_81352_(Component.m_237113_("Error during ore counting: " + e.getMessage()));
                    e.printStackTrace();
                }
            });
        }
        
        /**
         * Looks up every block position in one chunk and updates both count maps for each ore hit.
         * Positions are absolute: the x and z offsets 0..15 are added to m_45604_() and
         * m_45605_(). Work per chunk is 256 columns times the world height, for example 256 * 384
         * = 98,304 lookups when minY is -64 and maxY is 320.
         */
        private void processChunk(ChunkPos chunkPos) {
            LevelChunk chunk = level.m_6325_(chunkPos.f_45578_, chunkPos.f_45579_);
            
            // Scan all blocks in this chunk
            for (int x = 0; x < 16; x++) {
                for (int z = 0; z < 16; z++) {
                    for (int y = minY; y < maxY; y++) {
                        BlockPos pos = new BlockPos(
                            chunkPos.m_45604_() + x,
                            y,
                            chunkPos.m_45605_() + z
                        );
                        
                        BlockState state = chunk.m_8055_(pos);
                        
                        // Check if it's an ore block
                        if (state.m_204336_(FORGE_ORES) || state.m_204336_(COMMON_ORES)) {
                            // The ore's string id is the key for both maps. Because both maps are
                            // updated together, every key in totalOreCounts also has a bucket map
                            // in oreCountsByHeight, and finish relies on that lookup.
                            String oreName = state.m_60734_().m_204297_()
                                .m_205785_().m_135782_().toString();
                            
                            // Count by height bucket
                            int heightBucket = (y - minY) / HEIGHT_INCREMENT;
                            // y - minY is never negative here, so integer division rounds down.
                            // For example, with minY -64, y = -50 gives 14/8 = bucket 1, which
                            // covers -56 to -49.
                            oreCountsByHeight
                                .computeIfAbsent(oreName, k -> new HashMap<>())
                                .merge(heightBucket, 1, Integer::sum);
                            
                            // Count total
                            totalOreCounts.merge(oreName, 1, Integer::sum);
                        }
                    }
                }
            }
        }
        
        /**
         * Builds the report with LinkedHashMap so the header fields come before ore_counts, writes
         * it as pretty-printed JSON, then echoes the totals to chat. Only IOException is caught
         * here; anything else propagates to the catch in processNextBatch.
         */
        private void finish() {
            try {
                // Write results to JSON
                String filename = "ore_count_" + LocalDateTime.now().format(FILE_FORMAT) + ".json";
                // The filename time and the timestamp field come from separate now() calls, so
                // they can differ slightly.
                Path outputPath = LOG_DIR.resolve(filename);
                
                // Creates logs relative to the working directory if it is absent; an existing
                // directory is not an error.
                Files.createDirectories(LOG_DIR);
                
                Map<String, Object> output = new LinkedHashMap<>();
                output.put("timestamp", LocalDateTime.now().toString());
                output.put("center_chunk", Map.of("x", centerChunk.f_45578_, "z", centerChunk.f_45579_));
                output.put("chunk_radius", CHUNK_RADIUS);
                // This is the planned chunk count, which equals the number scanned by the time
                // finish runs.
                output.put("chunks_processed", chunksToProcess.size());
                output.put("world_height", Map.of("min", minY, "max", maxY));
                output.put("height_increment", HEIGHT_INCREMENT);
                
                // Process ore data
                Map<String, Object> oreData = new LinkedHashMap<>();
                // Ore entries follow HashMap iteration order, so their order in the file is
                // unspecified.
                for (Map.Entry<String, Integer> entry : totalOreCounts.entrySet()) {
                    String oreName = entry.getKey();
                    int total = entry.getValue();
                    
                    // Calculate average per chunk
                    double averagePerChunk = (double) total / chunksToProcess.size();
                    
                    Map<String, Object> oreInfo = new LinkedHashMap<>();
                    oreInfo.put("total", total);
                    // The average is taken over every scanned chunk, including chunks without this
                    // ore, and rounded with Math.round(x*100)/100. For example, 1234 blocks over
                    // 9409 chunks is 0.13115..., which becomes 13.115, then 13, then 0.13.
                    oreInfo.put("average_per_chunk", Math.round(averagePerChunk * 100.0) / 100.0); // Round to 2 decimals
                    
                    // Height breakdown
                    Map<String, Integer> heightData = new TreeMap<>(); // TreeMap for sorted keys
                    // The range keys are strings, so the TreeMap sorts them as text, not by
                    // height. Negative ranges come first, and "y_16_to_23" sorts before
                    // "y_8_to_15".
                    Map<Integer, Integer> buckets = oreCountsByHeight.get(oreName);
                    for (Map.Entry<Integer, Integer> bucket : buckets.entrySet()) {
                        // Turns a bucket number back into its inclusive range. For example, bucket
                        // 1 with minY -64 gives -56 to -49.
                        int minHeight = minY + (bucket.getKey() * HEIGHT_INCREMENT);
                        int maxHeight = minHeight + HEIGHT_INCREMENT - 1;
                        String rangeKey = String.format("y_%d_to_%d", minHeight, maxHeight);
                        heightData.put(rangeKey, bucket.getValue());
                    }
                    oreInfo.put("by_height", heightData);
                    
                    oreData.put(oreName, oreInfo);
                }
                output.put("ore_counts", oreData);
                
                // Write to file
                Gson gson = new GsonBuilder().setPrettyPrinting().create();
                // FileWriter uses the platform default charset and replaces any existing file with
                // the same name.
                try (FileWriter writer = new FileWriter(outputPath.toFile())) {
                    gson.toJson(output, writer);
                }
                
                // Sums all the per-ore totals; a block counted under one ore name contributes
                // once.
                int totalOres = totalOreCounts.values().stream().mapToInt(Integer::intValue).sum();
                
                // Send completion message to player
                source.m_288197_(() -> Component.m_237113_("=== Ore Count Complete ==="), false);
                source.m_288197_(() -> Component.m_237113_(
                    String.format("Processed %d chunks in %d ticks", chunksToProcess.size(), tickCounter)), false);
                source.m_288197_(() -> Component.m_237113_(
                    String.format("Found %d total ore blocks of %d types", totalOres, totalOreCounts.size())), false);
                source.m_288197_(() -> Component.m_237113_("Results written to: " + filename), false);
                
                // Show per-type counts
                for (Map.Entry<String, Integer> entry : totalOreCounts.entrySet()) {
                    // The "minecraft:" namespace is dropped only in chat; the JSON keeps the full
                    // ids.
                    String oreName = entry.getKey().replace("minecraft:", "");
                    int count = entry.getValue();
                    double avgPerChunk = (double) count / chunksToProcess.size();
                    source.m_288197_(() -> Component.m_237113_(
                        String.format("  %s: %d (avg %.2f/chunk)", oreName, count, avgPerChunk)), false);
                }
                
                VelvaVex.LOGGER.info("Ore count written to: {}", outputPath.toAbsolutePath());
                
            } catch (IOException e) {
                source.m_81352_(Component.m_237113_("Failed to write ore count file: " + e.getMessage()));
                e.printStackTrace();
            }
        }
    }
}
