/*
 * Exposes status, reset and dump subcommands over the single DensityTelemetry instance returned by
 * getInstance. The command only reads, clears or serializes that instance and never adds samples
 * to it. dump writes the instance's JSON into a timestamped file under the logs directory.
 */
package com.velvavex.commands.debug;

import com.velvavex.VelvaVex;
import com.velvavex.telemetry.DensityTelemetry;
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
 * Command to manage density telemetry system.
 * 
 * Usage:
 * - /densitytelem status - Show current collection statistics
 * - /densitytelem dump - Write telemetry data to file
 * - /densitytelem reset - Clear collected data
 */
public class DensityTelemetryCommand {
    
    /**
     * A relative path, so the logs folder is resolved against the server process's working
     * directory.
     */
    private static final Path LOG_DIR = Paths.get("logs");
    /**
     * The pattern has no colons, so it is usable in filenames, and its field order makes names
     * sort chronologically. It only resolves to the second.
     */
    private static final DateTimeFormatter FILE_FORMAT = DateTimeFormatter.ofPattern("yyyy-MM-dd_HH-mm-ss");

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.m_82127_("densitytelem")
            .requires(source -> source.m_6761_(2))
            .then(Commands.m_82127_("dump")
                .executes(ctx -> dump(ctx.getSource())))
            .then(Commands.m_82127_("reset")
                .executes(ctx -> reset(ctx.getSource())))
            .then(Commands.m_82127_("status")
                .executes(ctx -> status(ctx.getSource())))
        );
    }

    /**
     * Refuses with an error and returns 0 when no chunks have been sampled, so an empty file is
     * never written. Any IOException from creating the directory or writing the file also returns
     * 0, and the failure is logged.
     */
    private static int dump(CommandSourceStack source) {
        DensityTelemetry telemetry = DensityTelemetry.getInstance();
        long chunks = telemetry.getChunksSampled();
        
        if (chunks == 0) {
            source.m_81352_(Component.m_237113_("No density telemetry data collected. Generate some chunks first."));
            return 0;
        }

        try {
            // Ensure log directory exists
            Files.createDirectories(LOG_DIR);
            
            // Generate filename with timestamp
            String timestamp = LocalDateTime.now().format(FILE_FORMAT);
            String filename = String.format("density_telemetry_%s.json", timestamp);
            Path outputPath = LOG_DIR.resolve(filename);
            
            // Write data
            try (FileWriter writer = new FileWriter(outputPath.toFile())) {
                writer.write(telemetry.toJson());
            }
            
            // The chunk count in the message was read before writing, while the block count is
            // read here, after the write.
            source.m_288197_(() -> Component.m_237113_(
                String.format("Density telemetry dumped to %s (%d chunks, %d blocks)", 
                    outputPath.toAbsolutePath(), chunks, telemetry.getTotalBlocksSampled())), 
                true);
            
            return 1;
            
        } catch (IOException e) {
            source.m_81352_(Component.m_237113_("Failed to write density telemetry file: " + e.getMessage()));
            VelvaVex.LOGGER.error("Failed to write density telemetry", e);
            return 0;
        }
    }

    private static int reset(CommandSourceStack source) {
        DensityTelemetry telemetry = DensityTelemetry.getInstance();
        // The counts are captured before reset so the confirmation can report how much was
        // discarded.
        long oldChunks = telemetry.getChunksSampled();
        long oldBlocks = telemetry.getTotalBlocksSampled();
        
        telemetry.reset();
        
        source.m_288197_(() -> Component.m_237113_(
            String.format("Density telemetry reset. Cleared data for %d chunks, %d blocks.", 
                oldChunks, oldBlocks)), 
            true);
        
        return 1;
    }

    /**
     * Always returns 1, even with no data, unlike dump, which treats an empty collection as a
     * failure.
     */
    private static int status(CommandSourceStack source) {
        DensityTelemetry telemetry = DensityTelemetry.getInstance();
        
        long chunks = telemetry.getChunksSampled();
        long blocks = telemetry.getTotalBlocksSampled();
        int minY = telemetry.getMinHeight();
        int maxY = telemetry.getMaxHeight();
        
        if (chunks == 0) {
            source.m_288197_(() -> Component.m_237113_(
                "No density telemetry data collected yet. Generate some chunks to start collecting."), 
                false);
        } else {
            source.m_288197_(() -> Component.m_237113_(
                String.format("Density Telemetry Status:\n" +
                             "  Chunks sampled: %d\n" +
                             "  Total blocks sampled: %d\n" +
                             "  Height range: %d..%d",
                    chunks, blocks, minY, maxY)), 
                false);
        }
        
        return 1;
    }
}
