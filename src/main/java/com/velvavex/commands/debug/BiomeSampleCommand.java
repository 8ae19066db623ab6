/*
 * Estimates how biomes and climate are spread around the calling player by drawing random
 * horizontal positions in a square of the given radius, all at one height, and resolving each one
 * through the level's biome source and climate sampler. Each sample adds to an overall biome
 * tally. Samples that pass the hot temperature test are also tallied by biome, and the hot ones
 * are split into lush-desert and badlands candidate sets using humidity, erosion and weirdness
 * limits. The tallies are sorted and rendered into one text report that is sent back to the
 * sender, and any exception becomes an error message and a log entry, with a return value of 0.
 */
package com.velvavex.commands.debug;

import com.velvavex.VelvaVex;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.QuartPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.biome.Climate;

/**
 * Server command to sample current level biome distribution and climate values.
 *
 * Usage: /biomesample <radiusBlocks> <samples> [y]
 *
 * Reports:
 * - Top biome counts near the player
 * - Hot, lush desert and badlands climate eligibility with the biomes found there
 * - "Squasher" biomes that dominate (> threshold)
 */
public class BiomeSampleCommand {

    /**
     * Registers two execution paths that share the radius and samples arguments: without the
     * optional y, null is passed so the player's own Y is used, and with it the given height is
     * used. The argument bounds keep samples at least 1, which every later division by samples
     * relies on.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(
                Commands.m_82127_("biomesample")
                        .requires(source -> source.m_6761_(2)) // Requires op
                        .then(Commands.m_82129_("radiusBlocks", IntegerArgumentType.integer(0, 100000))
                                .then(Commands.m_82129_("samples", IntegerArgumentType.integer(1, 500000))
                                        .executes(ctx -> sample(
                                                ctx.getSource(),
                                                IntegerArgumentType.getInteger(ctx, "radiusBlocks"),
                                                IntegerArgumentType.getInteger(ctx, "samples"),
                                                null // Use player Y
                                        ))
                                        .then(Commands.m_82129_("y", IntegerArgumentType.integer(-64, 320))
                                                .executes(ctx -> sample(
                                                        ctx.getSource(),
                                                        IntegerArgumentType.getInteger(ctx, "radiusBlocks"),
                                                        IntegerArgumentType.getInteger(ctx, "samples"),
                                                        IntegerArgumentType.getInteger(ctx, "y")
                                                ))
                                        )
                                )
                        )
        );
    }

    private static int sample(CommandSourceStack source, int radiusBlocks, int samples, Integer forcedY) {
        try {
            ServerPlayer player = source.m_81375_();
            ServerLevel level = player.m_284548_();
            BlockPos origin = player.m_20183_();
            // Only X and Z vary between samples; every sample uses this one height.
            int y = forcedY != null ? forcedY : origin.m_123342_();

            BiomeSource biomeSource = level.m_7726_().m_8481_().m_62218_();
            Climate.Sampler climateSampler = level.m_7726_().m_214994_().m_224579_();
            // Seeding from the origin block means a second run from the same block with the same
            // arguments visits the same coordinates, so results can be repeated and compared.
            RandomSource rng = RandomSource.m_216335_(Mth.m_14057_(origin)); // Deterministic from position

            // Counters
            Map<ResourceLocation, Long> biomeCounts = new HashMap<>();

            // Climate eligibility tracking
            long totalHot = 0;
            long totalLushDesertEligible = 0;  // hot + hum >= -0.1
            long totalBadlandsEligible = 0;    // hot + hum <= 0.1 + ero in [-0.375, 0.05] + plateau
            Map<ResourceLocation, Long> badlandsEligible = new HashMap<>();
            Map<ResourceLocation, Long> lushDesertEligible = new HashMap<>();
            Map<ResourceLocation, Long> hotBiomes = new HashMap<>();

            // Sample
            for (int i = 0; i < samples; i++) {
                // nextInt(2r+1) returns 0..2r, so subtracting r gives an offset in [-r, r]; for
                // r=3 the bound is 7 and the offsets run from -3 to 3. With radius 0 the bound is
                // 1 and every sample lands on the origin column. X and Z are drawn independently,
                // so the sampled area is a square.
                int x = origin.m_123341_() + rng.m_188503_(radiusBlocks * 2 + 1) - radiusBlocks;
                int z = origin.m_123343_() + rng.m_188503_(radiusBlocks * 2 + 1) - radiusBlocks;

                // Block coordinates become quart coordinates because both the biome source and the
                // climate sampler below take positions at that resolution.
                int qx = QuartPos.m_175400_(x);
                int qy = QuartPos.m_175400_(y);
                int qz = QuartPos.m_175400_(z);

                // Get biome
                Holder<Biome> biomeHolder = biomeSource.m_203407_(qx, qy, qz, climateSampler);
                // A biome holder without a registry key is tallied under minecraft:unknown instead
                // of being dropped.
                ResourceLocation biomeId = biomeHolder.m_203543_()
                        .map(key -> key.m_135782_())
                        .orElse(ResourceLocation.withDefaultNamespace("unknown"));
                biomeCounts.merge(biomeId, 1L, Long::sum);

                // Sample climate at quart positions
                Climate.TargetPoint climate = climateSampler.m_183445_(qx, qy, qz);

                // Climate parameters arrive as longs scaled by 10000; dividing restores the float
                // scale that the thresholds below use, so 5500 becomes 0.55 and just passes the
                // hot test.
                double temperature = quantizedToDouble(climate.f_187003_());
                double humidity = quantizedToDouble(climate.f_187004_());
                double erosion = quantizedToDouble(climate.f_187006_());
                double weirdness = quantizedToDouble(climate.f_187008_());

                // Track hot biomes
                boolean isHot = temperature >= 0.55;
                // The absolute value lets strongly negative and strongly positive weirdness both
                // count as plateau: -0.45 passes, 0.3 does not.
                boolean isPlateau = Math.abs(weirdness) >= 0.4;
                boolean isBadlandsErosion = erosion >= -0.375
                        && erosion <= 0.05;
                boolean isBadlandsHumidity = humidity <= 0.1;
                boolean isLushDesertHumidity = humidity >= -0.1;

                // Lush-desert and badlands tallies are only taken inside this branch, so both are
                // subsets of the hot count. A hot sample with humidity between -0.1 and 0.1 that
                // also meets the erosion and plateau tests counts in both.
                if (isHot) {
                    totalHot++;
                    hotBiomes.merge(biomeId, 1L, Long::sum);

                    // Lush desert eligible: hot + hum >= -0.1
                    if (isLushDesertHumidity) {
                        totalLushDesertEligible++;
                        lushDesertEligible.merge(biomeId, 1L, Long::sum);
                    }

                    // Badlands eligible: hot + hum <= 0.1 + ero in range + plateau
                    if (isBadlandsHumidity && isBadlandsErosion && isPlateau) {
                        totalBadlandsEligible++;
                        badlandsEligible.merge(biomeId, 1L, Long::sum);
                    }
                }
            }

            // Sort by count
            List<Map.Entry<ResourceLocation, Long>> sortedAll = new ArrayList<>(biomeCounts.entrySet());
            // Sorted by descending count; entries with equal counts keep the HashMap's iteration
            // order, which is not fixed.
            sortedAll.sort((a, b) -> Long.compare(b.getValue(), a.getValue()));

            List<Map.Entry<ResourceLocation, Long>> sortedHot = new ArrayList<>(hotBiomes.entrySet());
            sortedHot.sort((a, b) -> Long.compare(b.getValue(), a.getValue()));

            List<Map.Entry<ResourceLocation, Long>> sortedLushDesert = new ArrayList<>(lushDesertEligible.entrySet());
            sortedLushDesert.sort((a, b) -> Long.compare(b.getValue(), a.getValue()));

            List<Map.Entry<ResourceLocation, Long>> sortedBadlands = new ArrayList<>(badlandsEligible.entrySet());
            sortedBadlands.sort((a, b) -> Long.compare(b.getValue(), a.getValue()));

            // Build report
            StringBuilder sb = new StringBuilder();
            sb.append(String.format("BiomeSample @ (%d, %d, %d), radius=%d, samples=%d\n",
                    origin.m_123341_(), y, origin.m_123343_(), radiusBlocks, samples));
            sb.append(String.format("  distinctBiomes=%d\n", biomeCounts.size()));

            // Top 15 overall
            sb.append("\n  TOP 15 OVERALL:\n");
            // count is reused for each section; the post-increment check lets exactly 15 entries
            // through before the loop breaks.
            int count = 0;
            for (Map.Entry<ResourceLocation, Long> entry : sortedAll) {
                if (count++ >= 15) break;
                // Percentages in this section are of all samples.
                double pct = 100.0 * entry.getValue() / samples;
                sb.append(String.format("    %s = %d (%.2f%%)\n", entry.getKey(), entry.getValue(), pct));
            }

            // Hot climate distribution
            sb.append(String.format("\n  HOT CLIMATE (temp>=0.55): %d samples (%.2f%%)\n",
                    totalHot, 100.0 * totalHot / samples));
            count = 0;
            for (Map.Entry<ResourceLocation, Long> entry : sortedHot) {
                if (count++ >= 10) break;
                // Divides by totalHot, which is at least 1 whenever this loop body runs, because
                // each entry in hotBiomes was added together with an increment of totalHot.
                double pct = 100.0 * entry.getValue() / totalHot;
                sb.append(String.format("    %s = %d (%.2f%% of hot)\n", entry.getKey(), entry.getValue(), pct));
            }

            // Lush desert eligible
            sb.append(String.format("\n  LUSH DESERT ELIGIBLE (hot+hum>=-0.1): %d samples (%.2f%%)\n",
                    totalLushDesertEligible,
                    100.0 * totalLushDesertEligible / samples));
            count = 0;
            for (Map.Entry<ResourceLocation, Long> entry : sortedLushDesert) {
                if (count++ >= 10) break;
                // As in the hot section, any entry here means totalLushDesertEligible is at least
                // 1.
                double pct = 100.0 * entry.getValue() / totalLushDesertEligible;
                sb.append(String.format("    %s = %d (%.2f%% of eligible)\n", entry.getKey(), entry.getValue(), pct));
            }
            // Looks up lush_desert only among eligible samples, so the capture rate is the share
            // of eligible climate that actually resolved to it; 40 of 200 eligible gives 20.00%.
            long actualLushDesert = lushDesertEligible.getOrDefault(
                    ResourceLocation.fromNamespaceAndPath("biomesoplenty", "lush_desert"), 0L);
            // Skipped when nothing was eligible, since the double division would then give NaN
            // instead of a rate.
            if (totalLushDesertEligible > 0) {
                sb.append(String.format("    >>> lush_desert capture rate: %.2f%% of eligible climate\n",
                        100.0 * actualLushDesert / totalLushDesertEligible));
            }

            // Badlands eligible
            sb.append(String.format("\n  BADLANDS ELIGIBLE (hot+hum<=0.1+ero+plateau): %d samples (%.2f%%)\n",
                    totalBadlandsEligible,
                    100.0 * totalBadlandsEligible / samples));
            count = 0;
            for (Map.Entry<ResourceLocation, Long> entry : sortedBadlands) {
                if (count++ >= 10) break;
                double pct = 100.0 * entry.getValue() / Math.max(1, totalBadlandsEligible);
                sb.append(String.format("    %s = %d (%.2f%% of eligible)\n", entry.getKey(), entry.getValue(), pct));
            }
            // Capture rate for the default-namespace badlands among badlands-eligible samples,
            // computed the same way as the lush desert rate.
            long actualBadlands = badlandsEligible.getOrDefault(
                    ResourceLocation.withDefaultNamespace("badlands"), 0L);
            if (totalBadlandsEligible > 0) {
                sb.append(String.format("    >>> badlands capture rate: %.2f%% of eligible climate\n",
                        100.0 * actualBadlands / totalBadlandsEligible));
            }

            // Potential squashers
            sb.append("\n  POTENTIAL SQUASHERS (>5% of world):\n");
            // sortedAll is in descending order, so the first entry below 5% ends the list because
            // no later entry is larger. With 1000 samples, a biome needs at least 50 hits to
            // appear.
            for (Map.Entry<ResourceLocation, Long> entry : sortedAll) {
                double pct = 100.0 * entry.getValue() / samples;
                if (pct >= 5.0) {
                    sb.append(String.format("    %s = %.2f%%\n", entry.getKey(), pct));
                } else {
                    break;
                }
            }

            // The whole report goes out as one multi-line message built from the supplier.
            source.m_288197_(() -> Component.m_237113_(sb.toString()), false);
            return 1;

        } catch (Exception e) {
            // Any failure during sampling or formatting ends here: the sender sees the exception
            // message, the full trace goes to the mod logger, and 0 signals failure to the
            // dispatcher.
            source.m_81352_(Component.m_237113_("Error: " + e.getMessage()));
            VelvaVex.LOGGER.error("BiomeSample failed", e);
            return 0;
        }
    }

    /**
     * One scale factor for all climate parameters: 10000 quantized units per 1.0.
     */
    private static double quantizedToDouble(long quantized) {
        return quantized / 10000.0;
    }
}
