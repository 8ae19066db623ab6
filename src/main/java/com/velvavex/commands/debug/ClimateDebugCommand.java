/*
 * Reports, for the calling player's current block, the biome from the level and the six climate
 * parameters sampled at the matching quart coordinates, scaled to floats. Results go to the sender
 * as separate chat lines and are repeated on standard output. Any exception is sent back as an
 * error, its stack trace is printed, and 0 is returned.
 */
package com.velvavex.commands.debug;

import com.mojang.brigadier.CommandDispatcher;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.QuartPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Climate;

/**
 * Debug command to inspect climate values at player position.
 *
 * Usage: /climate
 */
public class ClimateDebugCommand {

    /**
     * A bare literal with no arguments, limited to sources with permission level 2.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(
                Commands.m_82127_("climate")
                        .requires(source -> source.m_6761_(2))
                        .executes(ctx -> dumpClimate(ctx.getSource()))
        );
    }

    private static int dumpClimate(CommandSourceStack source) {
        try {
            ServerPlayer player = source.m_81375_();
            ServerLevel level = player.m_284548_();
            BlockPos pos = player.m_20183_();

            // Get biome at position
            Holder<Biome> biomeHolder = level.m_204166_(pos);
            // A biome holder without a registry key is shown as "unknown".
            ResourceKey<Biome> biomeKey = biomeHolder.m_203543_().orElse(null);
            String biomeName = biomeKey != null ? biomeKey.m_135782_().toString() : "unknown";

            // Sample climate
            Climate.Sampler sampler = level.m_7726_().m_214994_().m_224579_();
            // Quart coordinates are what the climate sampler takes; the biome sampling command
            // applies the same conversion.
            int quartX = QuartPos.m_175400_(pos.m_123341_());
            int quartY = QuartPos.m_175400_(pos.m_123342_());
            int quartZ = QuartPos.m_175400_(pos.m_123343_());

            // The target point carries all six climate parameters as quantized longs.
            Climate.TargetPoint climate = sampler.m_183445_(quartX, quartY, quartZ);

            // Convert quantized values to normalized floats
            double temperature = quantizedToDouble(climate.f_187003_());
            // Each parameter is divided by 10000 as in the sampling command, so 5500 prints as
            // 0.550 here, which is the hot threshold there.
            double humidity = quantizedToDouble(climate.f_187004_());
            double continentalness = quantizedToDouble(climate.f_187005_());
            double erosion = quantizedToDouble(climate.f_187006_());
            double depth = quantizedToDouble(climate.f_187007_());
            double weirdness = quantizedToDouble(climate.f_187008_());

            // Output
            source.m_288197_(() -> Component.m_237113_("=== Climate Debug ==="), false);
            // Each line is sent as its own message; the suppliers capture locals that are never
            // reassigned.
            source.m_288197_(() -> Component.m_237113_(String.format("Position: %d, %d, %d", pos.m_123341_(), pos.m_123342_(), pos.m_123343_())), false);
            source.m_288197_(() -> Component.m_237113_(String.format("Biome: %s", biomeName)), false);
            source.m_288197_(() -> Component.m_237113_("Climate values:"), false);
            source.m_288197_(() -> Component.m_237113_(String.format("  Temperature:     %.3f", temperature)), false);
            source.m_288197_(() -> Component.m_237113_(String.format("  Humidity:        %.3f", humidity)), false);
            source.m_288197_(() -> Component.m_237113_(String.format("  Continentalness: %.3f", continentalness)), false);
            source.m_288197_(() -> Component.m_237113_(String.format("  Erosion:         %.3f", erosion)), false);
            source.m_288197_(() -> Component.m_237113_(String.format("  Depth:           %.3f", depth)), false);
            source.m_288197_(() -> Component.m_237113_(String.format("  Weirdness:       %.3f", weirdness)), false);

            // Also print to console
            System.out.println("=== Climate Debug ===");
            // The console copy uses %n for the platform line separator.
            System.out.printf("Position: %d, %d, %d%n", pos.m_123341_(), pos.m_123342_(), pos.m_123343_());
            System.out.printf("Biome: %s%n", biomeName);
            System.out.println("Climate values:");
            System.out.printf("  Temperature:     %.3f%n", temperature);
            System.out.printf("  Humidity:        %.3f%n", humidity);
            System.out.printf("  Continentalness: %.3f%n", continentalness);
            System.out.printf("  Erosion:         %.3f%n", erosion);
            System.out.printf("  Depth:           %.3f%n", depth);
            System.out.printf("  Weirdness:       %.3f%n", weirdness);

            return 1;

        } catch (Exception e) {
            source.m_81352_(Component.m_237113_("Error: " + e.getMessage()));
            // Unlike the sampling command, the trace goes to standard error instead of a logger.
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Same 10000-to-1.0 scaling as the sampling command's helper; the two must stay in step for
     * the printed values to line up with its thresholds.
     */
    private static double quantizedToDouble(long quantized) {
        return quantized / 10000.0;
    }
}
