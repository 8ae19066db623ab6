/*
 * Samples climate values at random columns inside a square around the executing player's block
 * position and reports how often fixed threshold gates pass. register routes both argument forms
 * into scan, passing null or an explicit y. For each sample, scan turns every TargetPoint field
 * into a double through quantizedToDouble, then updates running min/max values, toBucket
 * histograms and gate counters. After the loop, formatQuantiles reads each histogram through
 * quantileFromHist. All tallies are locals of one scan call, so nothing carries over between runs.
 */
package com.velvavex.commands.debug;

import com.velvavex.VelvaVex;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.QuartPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.biome.Climate;

/**
 * Debug: samples climate around the player to estimate regional rarity.
 *
 * Usage: /climatescan <radiusBlocks> <samples> [y]
 */
public class ClimateScanCommand {
    // Histogram covering [-2, 2] with fine buckets for approximate quantiles.
    private static final double HIST_MIN = -2.0;
    private static final double HIST_MAX = 2.0;
    /**
     * Values outside [-2, 2] are clamped by toBucket into the first or last bucket, so a quantile
     * that lands there reports a bucket center near the edge rather than the true value.
     */
    private static final int HIST_BUCKETS = 4000; // 0.001 resolution

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // The two executes branches differ only in the last argument; without y, scan receives
        // null and uses the origin's own Y. samples has a floor of 1, so every percentage in the
        // report divides by a nonzero count.
        dispatcher.register(
            Commands.m_82127_("climatescan")
                .requires(source -> source.m_6761_(2))
                .then(Commands.m_82129_("radiusBlocks", IntegerArgumentType.integer(0, 100_000))
                    .then(Commands.m_82129_("samples", IntegerArgumentType.integer(1, 500_000))
                        .executes(ctx -> scan(
                            ctx.getSource(),
                            IntegerArgumentType.getInteger(ctx, "radiusBlocks"),
                            IntegerArgumentType.getInteger(ctx, "samples"),
                            null
                        ))
                        .then(Commands.m_82129_("y", IntegerArgumentType.integer(-64, 320))
                            .executes(ctx -> scan(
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

    /**
     * Returns 1 after sending the report, or 0 if any exception escapes, after sending the message
     * to the source and logging the stack trace.
     */
    private static int scan(CommandSourceStack source, int radiusBlocks, int samples, Integer forcedY) {
        try {
            ServerPlayer player = source.m_81375_();
            ServerLevel level = player.m_284548_();
            BlockPos origin = player.m_20183_();

            // One y is used for every sample, so the scan is a horizontal slice and only x and z
            // vary.
            int y = forcedY != null ? forcedY : origin.m_123342_();

            Climate.Sampler sampler = level.m_7726_().m_214994_().m_224579_();
            // The generator's seed is computed only from origin.
            RandomSource rng = RandomSource.m_216335_(Mth.m_14057_(origin));

            // Each counter holds the number of samples for which the matching flag below was true;
            // the report divides it by samples.
            long hot = 0;
            long dry = 0;
            long plateau = 0;

            long erodedVeryLow = 0;
            long erodedLow = 0;

            long badlandsErosion = 0;
            long badlandsSurface = 0;

            long lushDesertSurface = 0;
            long lushSavannaSurface = 0;

            int[] tempHist = new int[HIST_BUCKETS];
            int[] humHist = new int[HIST_BUCKETS];
            int[] contHist = new int[HIST_BUCKETS];
            int[] eroHist = new int[HIST_BUCKETS];
            int[] weirdHist = new int[HIST_BUCKETS];

            // Starting min at +infinity and max at -infinity lets the first sample set both, and
            // because samples is at least 1, the printed ranges are always finite.
            double tempMin = Double.POSITIVE_INFINITY;
            double tempMax = Double.NEGATIVE_INFINITY;
            double humMin = Double.POSITIVE_INFINITY;
            double humMax = Double.NEGATIVE_INFINITY;
            double eroMin = Double.POSITIVE_INFINITY;
            double eroMax = Double.NEGATIVE_INFINITY;
            double conMin = Double.POSITIVE_INFINITY;
            double conMax = Double.NEGATIVE_INFINITY;
            double weirdMin = Double.POSITIVE_INFINITY;
            double weirdMax = Double.NEGATIVE_INFINITY;
            double depthMin = Double.POSITIVE_INFINITY;
            double depthMax = Double.NEGATIVE_INFINITY;

            for (int i = 0; i < samples; i++) {
                // Adding an offset in [0, 2r] and then subtracting r centres the square on origin;
                // with r = 3 the bound is 7, so offsets 0..6 become -3..3. At the maximum radius
                // the bound is 200001, far from int overflow.
                int x = origin.m_123341_() + rng.m_188503_(radiusBlocks * 2 + 1) - radiusBlocks;
                int z = origin.m_123343_() + rng.m_188503_(radiusBlocks * 2 + 1) - radiusBlocks;

                Climate.TargetPoint climate = sampler.m_183445_(
                    QuartPos.m_175400_(x),
                    QuartPos.m_175400_(y),
                    QuartPos.m_175400_(z)
                );

                // Each quantized long is scaled by quantizedToDouble, for example 5500 becomes
                // 0.55, and that value is compared with the thresholds.
                double temperature = quantizedToDouble(climate.f_187003_());
                double humidity = quantizedToDouble(climate.f_187004_());
                double continentalness = quantizedToDouble(climate.f_187005_());
                double erosion = quantizedToDouble(climate.f_187006_());
                double depth = quantizedToDouble(climate.f_187007_());
                double weirdness = quantizedToDouble(climate.f_187008_());

                tempMin = Math.min(tempMin, temperature);
                tempMax = Math.max(tempMax, temperature);
                humMin = Math.min(humMin, humidity);
                humMax = Math.max(humMax, humidity);
                conMin = Math.min(conMin, continentalness);
                conMax = Math.max(conMax, continentalness);
                eroMin = Math.min(eroMin, erosion);
                eroMax = Math.max(eroMax, erosion);
                depthMin = Math.min(depthMin, depth);
                depthMax = Math.max(depthMax, depth);
                weirdMin = Math.min(weirdMin, weirdness);
                weirdMax = Math.max(weirdMax, weirdness);

                // Depth has no histogram, so it appears only in the ranges line and not among the
                // quantiles.
                tempHist[toBucket(temperature)]++;
                humHist[toBucket(humidity)]++;
                contHist[toBucket(continentalness)]++;
                eroHist[toBucket(erosion)]++;
                weirdHist[toBucket(weirdness)]++;

                // --- Temperature / humidity / weirdness gates ---
                boolean isHot = temperature >= 0.55;
                boolean isDry = humidity <= -0.35;
                // The absolute value lets both signs pass, so weirdness of -0.45 and of 0.45 both
                // count as plateau.
                boolean isPlateau = Math.abs(weirdness) >= 0.40;

                // --- Erosion conditions ---
                boolean isErodedVeryLow = erosion <= -0.7799;
                // Any erosion at or below -0.7799 is also at or below -0.375, so erodedLow is
                // always at least erodedVeryLow.
                boolean isErodedLow = erosion <= -0.375;

                // --- Candidate biome bands ---
                boolean isBadlandsErosion = erosion >= -0.375 && erosion <= 0.05;
                boolean isBadlandsHumidity = humidity <= 0.1;

                boolean isLushDesertHumidity = humidity >= -0.1;
                // Humidity of 0.1 or more is also at least -0.1, so lushSavannaSurface never
                // exceeds lushDesertSurface; humidity of exactly 0.1 also passes the badlands
                // humidity test.
                boolean isLushSavannaHumidity = humidity >= 0.1;

                if (isHot) hot++;
                if (isDry) dry++;
                if (isPlateau) plateau++;

                if (isErodedVeryLow) erodedVeryLow++;
                if (isErodedLow) erodedLow++;
                // The badlands erosion band is inclusive at both ends, so a sample at exactly
                // -0.375 is counted here and in erodedLow.
                if (isBadlandsErosion) badlandsErosion++;

                // All four gates must hold together, which makes this the rarest tally; the report
                // prints it with four decimals instead of three.
                if (isHot && isBadlandsHumidity && isBadlandsErosion && isPlateau) {
                    badlandsSurface++;
                }

                if (isHot && isLushDesertHumidity) lushDesertSurface++;
                if (isHot && isLushSavannaHumidity) lushSavannaSurface++;
            }

            String tempQs = formatQuantiles(tempHist);
            String humQs = formatQuantiles(humHist);
            String contQs = formatQuantiles(contHist);
            String eroQs = formatQuantiles(eroHist);
            String weirdQs = formatQuantiles(weirdHist);

            // Each percentage is 100 * count / samples; for example, 37 hits in 20000 samples
            // prints as 0.185%.
            String message = String.format(
                "ClimateScan @ (%d, %d, %d), radius=%d, samples=%d\n" +
                "  hot(temp>=0.55): %d (%.3f%%)\n" +
                "  dry(hum<=-0.35): %d (%.3f%%)\n" +
                "  plateau(|weird|>=0.4): %d (%.3f%%)\n" +
                "  erosion<=-0.7799: %d (%.3f%%)\n" +
                "  erosion<=-0.3750: %d (%.3f%%)\n" +
                "  erosion in [-0.375,0.05]: %d (%.3f%%)\n" +
                "  badlands(hot+hum<=0.1+ero[-0.375,0.05]+plateau): %d (%.4f%%)\n" +
                "  lushDesert(hot+hum>=-0.1): %d (%.3f%%)\n" +
                "  lushSavanna(hot+hum>=0.1): %d (%.3f%%)\n" +
                "  quantiles: temp%s hum%s cont%s ero%s weird%s\n" +
                "  ranges: temp[%.3f..%.3f] hum[%.3f..%.3f] cont[%.3f..%.3f] ero[%.3f..%.3f] depth[%.3f..%.3f] weird[%.3f..%.3f]",
                origin.m_123341_(), y, origin.m_123343_(),
                radiusBlocks, samples,
                hot, 100.0 * hot / samples,
                dry, 100.0 * dry / samples,
                plateau, 100.0 * plateau / samples,
                erodedVeryLow, 100.0 * erodedVeryLow / samples,
                erodedLow, 100.0 * erodedLow / samples,
                badlandsErosion, 100.0 * badlandsErosion / samples,
                badlandsSurface, 100.0 * badlandsSurface / samples,
                lushDesertSurface, 100.0 * lushDesertSurface / samples,
                lushSavannaSurface, 100.0 * lushSavannaSurface / samples,
                tempQs, humQs, contQs, eroQs, weirdQs,
                tempMin, tempMax, humMin, humMax, conMin, conMax, eroMin, eroMax, depthMin, depthMax, weirdMin, weirdMax
            );

            source.m_288197_(() -> Component.m_237113_(message), false);
            return 1;
        } catch (Exception e) {
            // If the exception has no message, string concatenation prints "Error: null".
            source.m_81352_(Component.m_237113_("Error: " + e.getMessage()));
            VelvaVex.LOGGER.error("ClimateScan failed", e);
            return 0;
        }
    }

    /**
     * For value 0.55, t = (0.55 + 2) / 4 = 0.6375 and the bucket is floor(2550) = 2550. Exactly
     * 2.0 gives 4000 and is clamped to 3999, while -2.0 gives bucket 0.
     */
    private static int toBucket(double value) {
        // Map [-2,2] to [0,HIST_BUCKETS-1]
        double t = (value - HIST_MIN) / (HIST_MAX - HIST_MIN);
        int bucket = (int) Math.floor(t * HIST_BUCKETS);
        if (bucket < 0) return 0;
        if (bucket >= HIST_BUCKETS) return HIST_BUCKETS - 1;
        return bucket;
    }

    /**
     * The five quantiles are read independently, and each call sums the whole histogram again.
     */
    private static String formatQuantiles(int[] hist) {
        double q05 = quantileFromHist(hist, 0.05);
        double q20 = quantileFromHist(hist, 0.20);
        double q50 = quantileFromHist(hist, 0.50);
        double q80 = quantileFromHist(hist, 0.80);
        double q95 = quantileFromHist(hist, 0.95);
        return String.format(
            "[q05=%.3f q20=%.3f q50=%.3f q80=%.3f q95=%.3f]",
            q05, q20, q50, q80, q95
        );
    }

    /**
     * Walks the cumulative counts until they reach ceil(q * total) and returns that bucket's
     * center. For total 1000 and q 0.05 the target is 50, so the first bucket whose running sum
     * reaches 50 wins. Bucket 2550 maps back to -2 + 2550.5 / 4000 * 4 = 0.5505.
     */
    private static double quantileFromHist(int[] hist, double q) {
        long total = 0;
        for (int c : hist) total += c;
        // An empty histogram yields NaN, which the formatter prints as NaN instead of a number.
        if (total <= 0) return Double.NaN;

        long target = (long) Math.ceil(q * total);
        long running = 0;
        for (int i = 0; i < hist.length; i++) {
            running += hist[i];
            if (running >= target) {
                // Return bucket center
                double bucketCenter = i + 0.5;
                return HIST_MIN + (bucketCenter / HIST_BUCKETS) * (HIST_MAX - HIST_MIN);
            }
        }
        // Reached only if the running sum never meets the target, which needs q above 1.
        return HIST_MAX;
    }

    /**
     * Dividing by the same factor reverses the scaling; -3500 becomes -0.35.
     */
    private static double quantizedToDouble(long quantized) {
        // Parameters.quantizeCoord maps coordinate -> long ~= coord * 10000.
        return quantized / 10_000.0;
    }
}
