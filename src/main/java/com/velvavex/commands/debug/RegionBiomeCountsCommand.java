/*
 * Reports, for the player who runs it, how the parameter points emitted by OverworldBiomeBuilder
 * for SurfaceBiomeSet.BOP_PRIMARY divide between surface and underground biomes. The builder's
 * callback receives each point with its biome key, and isUndergroundBiome decides which of two
 * count maps it is added to. The totals, the twelve most frequent surface biomes and a fixed probe
 * list are then assembled into one chat message. The player's position only labels the output; the
 * counts do not depend on where the command is run.
 */
package com.velvavex.commands.debug;

import com.velvavex.VelvaVex;
import com.velvavex.worldgen.OverworldBiomeBuilder;
import com.mojang.brigadier.CommandDispatcher;

import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Climate;

public class RegionBiomeCountsCommand {

    /**
     * Registers /regionbiomes with no arguments, behind the m_6761_(2) requirement.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(
            Commands.m_82127_("regionbiomes")
                .requires(source -> source.m_6761_(2))
                .executes(ctx -> dump(ctx.getSource()))
        );
    }

    /**
     * Returns 1 after sending the report. Returns 0 if anything throws, including m_81375_() when
     * the source is not a player.
     */
    private static int dump(CommandSourceStack source) {
        try {
            ServerPlayer player = source.m_81375_();
            ServerLevel level = player.m_284548_();
            BlockPos pos = player.m_20183_();
            // The biome registry from the level's m_9598_() is passed to the builder as its first
            // argument.
            Registry<Biome> biomeRegistry = level.m_9598_().m_175515_(Registries.f_256952_);

            Map<ResourceKey<Biome>, Integer> surfaceCounts = new HashMap<>();
            Map<ResourceKey<Biome>, Integer> undergroundCounts = new HashMap<>();

            OverworldBiomeBuilder builder = new OverworldBiomeBuilder();
            // Each callback pair is one climate parameter point, so a biome's count is the number
            // of points that map to it, not an area.
            builder.addBiomes(biomeRegistry, pair -> {
                Climate.ParameterPoint point = pair.getFirst();
                ResourceKey<Biome> biome = pair.getSecond();

                if (OverworldBiomeBuilder.isUndergroundBiome(point)) {
                    undergroundCounts.merge(biome, 1, Integer::sum);
                } else {
                    surfaceCounts.merge(biome, 1, Integer::sum);
                }
            }, OverworldBiomeBuilder.SurfaceBiomeSet.BOP_PRIMARY);

            // Totals are point counts, while the size() values printed below are the number of
            // distinct biomes.
            int surfaceTotal = surfaceCounts.values().stream().mapToInt(i -> i).sum();
            int undergroundTotal = undergroundCounts.values().stream().mapToInt(i -> i).sum();

            // Sorted by count, highest first, and cut to 12. Biomes with equal counts come out in
            // no fixed order.
            List<Map.Entry<ResourceKey<Biome>, Integer>> topSurface = surfaceCounts.entrySet().stream()
                .sorted(Map.Entry.<ResourceKey<Biome>, Integer>comparingByValue(Comparator.reverseOrder()))
                .limit(12)
                .collect(Collectors.toList());

            StringBuilder msg = new StringBuilder();
            msg.append(String.format("Region biome parameter counts @ (%d,%d,%d)%n", pos.m_123341_(), pos.m_123342_(), pos.m_123343_()));
            msg.append(String.format("  surfacePoints=%d distinctSurfaceBiomes=%d%n", surfaceTotal, surfaceCounts.size()));
            msg.append(String.format("  undergroundPoints=%d distinctUndergroundBiomes=%d%n", undergroundTotal, undergroundCounts.size()));
            msg.append("  topSurface:");
            for (var e : topSurface) {
                msg.append(String.format("%n    %s = %d", e.getKey().m_135782_(), e.getValue()));
            }

            // Surface counts for a fixed set of biomes
            msg.append(String.format("%n  probes(surface):"));
            // The probe ids are looked up in surfaceCounts only. A biome with no surface points
            // shows 0 rather than being left out.
            for (String id : new String[]{
                "minecraft:badlands","minecraft:desert","minecraft:savanna","minecraft:jungle",
                "biomesoplenty:dryland","biomesoplenty:lush_desert","biomesoplenty:lush_savanna",
                "biomesoplenty:dune_beach","biomesoplenty:wasteland","biomesoplenty:wasteland_steppe"
            }) {
                // Each id is in namespace:path form and is turned into a biome registry key so it
                // can match the keys collected above.
                ResourceKey<Biome> key = ResourceKey.m_135785_(Registries.f_256952_, ResourceLocation.parse(id));
                int count = surfaceCounts.getOrDefault(key, 0);
                msg.append(String.format("%n    %s = %d", id, count));
            }

            // The whole report is sent as one message, with %n separating its lines.
            source.m_288197_(() -> Component.m_237113_(msg.toString()), false);
            return 1;
        } catch (Exception e) {
            source.m_81352_(Component.m_237113_("Error: " + e.getMessage()));
            VelvaVex.LOGGER.error("regionbiomes failed", e);
            return 0;
        }
    }
}
