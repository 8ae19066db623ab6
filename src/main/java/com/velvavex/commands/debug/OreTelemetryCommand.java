/*
 * Provides three /oretelem subcommands over the shared OreGenTelemetry instance: dump writes its
 * JSON to a timestamped file under logs, reset clears it, and status prints its counters. Each
 * handler fetches the instance with getInstance on every call. dump and status both treat a chunk
 * count of zero as having nothing to report.
 */
package com.velvavex.commands.debug;

import com.velvavex.VelvaVex;
import com.velvavex.telemetry.OreGenTelemetry;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mojang.brigadier.CommandDispatcher;

import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;

/**
 * Command for managing ore generation telemetry.
 * 
 * Usage:
 *   /oretelem dump   - Write telemetry data to a JSON file
 *   /oretelem reset  - Clear all collected telemetry data
 *   /oretelem status - Show current telemetry statistics
 */
public class OreTelemetryCommand {
    
    private static final Path LOG_DIR = Paths.get("logs");
    private static final DateTimeFormatter FILE_FORMAT = DateTimeFormatter.ofPattern("yyyy-MM-dd_HH-mm-ss");
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    
    /**
     * Registers /oretelem with the dump, reset and status literals, all behind the same m_6761_(2)
     * requirement on the root. The bare root has no executes, so it only works with a subcommand.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(
            Commands.m_82127_("oretelem")
                .requires(source -> source.m_6761_(2))
                .then(Commands.m_82127_("dump")
                    .executes(context -> dump(context.getSource()))
                )
                .then(Commands.m_82127_("reset")
                    .executes(context -> reset(context.getSource()))
                )
                .then(Commands.m_82127_("status")
                    .executes(context -> status(context.getSource()))
                )
        );
    }
    
    /**
     * Returns 0 without touching the filesystem when no chunks have been recorded. Otherwise it
     * writes the string from toJson() unchanged and reports the file's absolute path along with
     * the current counters.
     */
    private static int dump(CommandSourceStack source) {
        OreGenTelemetry telemetry = OreGenTelemetry.getInstance();
        
        long chunks = telemetry.getChunksGenerated();
        if (chunks == 0) {
            source.m_81352_(Component.m_237113_("No telemetry data collected. Generate some chunks first."));
            return 0;
        }
        
        try {
            // Create logs directory if needed
            Files.createDirectories(LOG_DIR);
            
            // Generate filename
            String timestamp = LocalDateTime.now().format(FILE_FORMAT);
            String filename = String.format("ore_gen_telemetry_%s.json", timestamp);
            Path outputPath = LOG_DIR.resolve(filename);
            
            // Write JSON file
            try (FileWriter writer = new FileWriter(outputPath.toFile())) {
                // The JSON text comes entirely from OreGenTelemetry; this command only chooses the
                // file name and location.
                writer.write(telemetry.toJson());
            }
            
            // Report success
            source.m_288197_(() -> Component.m_237113_(String.format(
                "Ore generation telemetry dumped to %s (%d chunks, %d blocks placed, %d features, %d ore types)",
                outputPath.toAbsolutePath(),
                chunks,
                telemetry.getTotalBlocksPlaced(),
                telemetry.getFeatureCount(),
                telemetry.getOreTypeCount()
            )), true);
            
            return 1;
            
        } catch (IOException e) {
            // Write failures are reported to both the command source and the mod logger; the stack
            // trace goes only to the log.
            source.m_81352_(Component.m_237113_("Failed to write telemetry file: " + e.getMessage()));
            VelvaVex.LOGGER.error("Failed to write ore telemetry", e);
            return 0;
        }
    }
    
    /**
     * The counters are read before reset() so the message can say what was cleared. With nothing
     * collected it still succeeds and reports 0 chunks and 0 blocks.
     */
    private static int reset(CommandSourceStack source) {
        OreGenTelemetry telemetry = OreGenTelemetry.getInstance();
        long oldChunks = telemetry.getChunksGenerated();
        long oldBlocks = telemetry.getTotalBlocksPlaced();
        
        telemetry.reset();
        
        source.m_288197_(() -> Component.m_237113_(String.format(
            "Ore generation telemetry reset. Cleared data for %d chunks, %d blocks.",
            oldChunks, oldBlocks
        )), true);
        
        return 1;
    }
    
    private static int status(CommandSourceStack source) {
        OreGenTelemetry telemetry = OreGenTelemetry.getInstance();
        
        long chunks = telemetry.getChunksGenerated();
        long blocks = telemetry.getTotalBlocksPlaced();
        int features = telemetry.getFeatureCount();
        int oreTypes = telemetry.getOreTypeCount();
        
        if (chunks == 0) {
            source.m_288197_(() -> Component.m_237113_(
                "No telemetry data collected yet. Generate some chunks to start collecting."
            ), false);
        } else {
            // This branch is only reached when chunks is non-zero, so the division is defined. For
            // example, 5000 blocks over 200 chunks shows 25.00/chunk.
            double blocksPerChunk = (double) blocks / chunks;
            
            // All five lines go out as one message, separated by embedded \n characters.
            source.m_288197_(() -> Component.m_237113_(String.format(
                "Ore Telemetry Status:\n" +
                "  Chunks generated: %d\n" +
                "  Total blocks placed: %d (%.2f/chunk)\n" +
                "  Unique features tracked: %d\n" +
                "  Unique ore types: %d",
                chunks, blocks, blocksPerChunk, features, oreTypes
            )), false);
        }
        
        return 1;
    }
}
