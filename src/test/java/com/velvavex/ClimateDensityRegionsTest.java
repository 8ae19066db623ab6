/*
 * Starts one game at seed 42 in a temporary directory, shared by every test. It checks the
 * /climate, /climatescan, /biomesample, /density and /densitytelem reports against values read
 * directly from the level's climate sampler, a DensityFunction and the biome lookup. It then
 * checks the TerraBlender region weights and layouts. Reports come back through chatAfter and are
 * parsed with number, while stdoutOf captures what a command prints to standard output. The one
 * test that moves the player puts it back, because later tests read the player's position.
 */
package com.velvavex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.mojang.datafixers.util.Pair;

import net.minecraft.client.main.Main;
import net.minecraft.core.BlockPos;
import net.minecraft.core.QuartPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Climate;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.DensityFunction;
import terrablender.api.Region;
import terrablender.api.RegionType;
import terrablender.api.Regions;
import terrablender.worldgen.noise.LayeredNoiseUtil;

/** Climate, biomes, density and the TerraBlender regions on the stand-in world, every mod loaded. */
class ClimateDensityRegionsTest {
    private static Path dir;
    private static Main game;

    @BeforeAll
    static void start() throws Exception {
        // The config directory property must be set before Main.start so that the config is
        // created inside the temporary directory.
        dir = Files.createTempDirectory("velvavex-climate");
        System.setProperty("standin.configDir", dir.resolve("config").toString());
        game = Main.start(dir.resolve("world"), 42L);
    }

    @AfterAll
    static void stop() {
        game.stop();
    }

    /**
     * Swaps System.out for an auto-flushing buffer while work runs and returns what was printed;
     * the finally restores the console even when work throws, so a failed assertion does not
     * swallow later output.
     */
    private static String stdoutOf(Runnable work) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream console = System.out;
        System.setOut(new PrintStream(out, true));
        try {
            work.run();
        } finally {
            System.setOut(console);
        }
        return out.toString();
    }

    /**
     * Finds the label, optional whitespace, then a signed decimal, and parses that decimal; for
     * example "Temperature: -0.1234" with label "Temperature:" gives -0.1234. A missing label
     * fails the test and shows the whole text.
     */
    private static double number(String text, String label) {
        Matcher m = Pattern.compile(Pattern.quote(label) + "\\s*(-?[0-9.]+)").matcher(text);
        assertTrue(m.find(), label + " in " + text);
        return Double.parseDouble(m.group(1));
    }

    private static ServerLevel level() {
        return game.server.m_129783_();
    }

    @Test
    void climateShowsTheBiomeAndSixValuesAtThePlayerInChatAndOnStandardOutput() {
        // The six labels are used only at the end, to show that moving the player changes at least
        // one value.
        String[] labels = {"Temperature:", "Humidity:", "Continentalness:", "Erosion:", "Depth:", "Weirdness:"};
        String printed = stdoutOf(() -> game.chatAfter("/climate"));
        // Joins every message the player has received so far, so the labels are searched across
        // all /climate output lines.
        String here = String.join("\n", game.player.getReceivedMessages().stream().map(Component::getString).toList());
        BlockPos pos = game.player.m_20183_();
        String biome = level().m_204166_(pos).m_203543_().orElseThrow().m_135782_().toString();
        assertTrue(here.contains("Biome: " + biome), here);
        assertTrue(printed.contains("=== Climate Debug ===") && printed.contains("Biome: " + biome), printed);
        // Samples the Climate.TargetPoint at the player's block converted to quart coordinates,
        // the same way the regions test samples biomes below.
        Climate.TargetPoint point = level().m_7726_().m_214994_().m_224579_().m_183445_(
                QuartPos.m_175400_(pos.m_123341_()), QuartPos.m_175400_(pos.m_123342_()), QuartPos.m_175400_(pos.m_123343_()));
        // Chat prints the raw climate value divided by 10000, to within 0.0006; for example, a raw
        // temperature of 5500 must show as 0.55.
        assertEquals(point.f_187003_() / 10000.0, number(here, "Temperature:"), 0.0006);
        assertEquals(point.f_187008_() / 10000.0, number(here, "Weirdness:"), 0.0006);

        // Samples a far-off point so that a report which ignored the player's position would be
        // caught; the next teleport restores the original spot for the later tests.
        game.server.submit(() -> game.player.m_6021_(3000.5, 120, -2000.5)).join();
        String there = String.join("\n", game.chatAfter("/climate"));
        game.server.submit(() -> game.player.m_6021_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5)).join();
        assertTrue(Stream.of(labels).anyMatch(l -> number(here, l) != number(there, l)), there);
    }

    @Test
    void fromTheConsoleTheClimateCommandsSayErrorAndZeroSamplesAreRefused() {
        // Run from the server console, each climate command prints a line starting with "Error: "
        // to standard output instead of a report.
        for (String command : List.of("climate", "climatescan 100 10", "biomesample 100 10")) {
            assertTrue(stdoutOf(() -> game.server.runCommand(command)).startsWith("Error: "), command);
        }
        // A sample count of 0 is refused while parsing, by the integer argument's minimum of 1,
        // before the command runs.
        assertEquals("Integer must not be less than 1, found 0", game.chatAfter("/climatescan 100 0").get(0));
        assertEquals("Integer must not be less than 1, found 0", game.chatAfter("/biomesample 100 0").get(0));
    }

    @Test
    void climateScanCountsGatesOverTheSamples() {
        String report = game.chatAfter("/climatescan 2000 5000").get(0);
        assertTrue(report.startsWith("ClimateScan @"), report);
        // Pulls the count and percentage of samples at or above temperature 0.55 out of the
        // report.
        Matcher m = Pattern.compile("hot\\(temp>=0.55\\): (\\d+) \\(([0-9.]+)%\\)").matcher(report);
        assertTrue(m.find(), report);
        int hot = Integer.parseInt(m.group(1));
        // Both bounds are checked so that a gate matching no samples, or all of them, fails.
        assertTrue(hot > 0 && hot < 5000, report);
        // The percentage is the count over 5000 samples; for example, 1234 hot samples must print
        // as 24.68.
        assertEquals(100.0 * hot / 5000, Double.parseDouble(m.group(2)), 0.001);
        assertTrue(report.contains("quantiles: temp[q05=") && report.contains("ranges: temp["), report);
    }

    @Test
    void biomeSampleSharesAddUpToTheSamplesAndNameRegisteredBiomes() {
        String report = game.chatAfter("/biomesample 300 400").get(0);
        int distinct = (int) number(report, "distinctBiomes=");
        assertTrue(distinct >= 1 && distinct <= 15, report);
        // Matches only entries indented by four spaces and placed before the "HOT CLIMATE"
        // section, so biomes listed again in that section are not counted twice.
        Matcher m = Pattern.compile("\\n    ([a-z_]+:[a-z_]+) = (\\d+) \\(").matcher(report.substring(0, report.indexOf("HOT CLIMATE")));
        int sum = 0;
        int listed = 0;
        while (m.find()) {
            sum += Integer.parseInt(m.group(2));
            listed++;
            // Each listed biome key must resolve in the level's registry.
            assertTrue(level().m_9598_().m_175515_(Registries.f_256952_).m_7745_(net.minecraft.resources.ResourceLocation.parse(m.group(1))) != null, m.group(1));
        }
        // The entry count must equal distinctBiomes, and the counts must add up to the 400 samples
        // requested.
        assertEquals(distinct, listed);
        assertEquals(400, sum);
    }

    @Test
    void densityFormsEvaluateTheModsFunctionsAndTheRouterAgrees() throws Exception {
        String report = String.join("\n", game.chatAfter("/density"));
        assertTrue(report.startsWith("=== Density Debug ==="), report);
        // Evaluating through the router and through the density function directly must give
        // exactly the same final value.
        assertEquals(number(report, "Final density (router):"), number(report, "Final density (df):"));
        assertEquals(number(report, "Terrain (df):"), number(report, "Terrain predicted:"), 0.00002);
        assertTrue(report.contains("cave_carver raw="), report);

        List<String> neighbors = game.chatAfter("/density neighbors");
        assertEquals("=== Density Neighbors (router finalDensity) ===", neighbors.get(0));
        assertTrue(neighbors.get(2).startsWith("center="), neighbors.toString());
        List<String> profile = game.chatAfter("/density profile 96 1.0");
        assertTrue(profile.size() > 2 && profile.get(2).startsWith("y="), profile.toString());
        List<String> sheets = game.chatAfter("/density find_sheet 4");
        assertTrue(sheets.get(2).startsWith("Found "), sheets.toString());
        List<String> column = game.chatAfter("/density column 40");
        assertTrue(column.get(2).startsWith("min=") && column.get(3).startsWith("Solid ranges"), column.toString());

        // Reads from logs/density-debug relative to the working directory and takes the greatest
        // file name as the log to inspect.
        try (Stream<Path> logs = Files.list(Path.of("logs", "density-debug"))) {
            Path log = logs.max(Path::compareTo).orElseThrow();
            assertTrue(Files.readString(log).contains("Final density (router):"));
        }
    }

    @Test
    void theCorePunchEmptiesWhereTerrainBaseReachesHalf() {
        BlockPos at = null;
        // Scans downward from y 40 to y -47, and across even x from 0 to 62 at z 0, stopping at
        // the first report that says triggered=true.
        for (int y = 40; y > -48 && at == null; y--) {
            for (int x = 0; x < 64 && at == null; x += 2) {
                String report = String.join("\n", game.chatAfter("/density " + x + " " + y + " 0"));
                if (report.contains("triggered=true")) {
                    at = new BlockPos(x, y, 0);
                    // Where the punch triggers, terrain sits exactly 20 below its base; for
                    // example, a base of 0.5 must report -19.5.
                    assertEquals(number(report, "Terrain base (df):") - 20.0, number(report, "Terrain (df):"), 0.00002);
                }
            }
        }
        assertTrue(at != null, "no core punch found");
    }

    @Test
    void terrainFollowsTheFinalDensityAtTheSamplePoints() {
        // Compares the density function itself with the blocks that generation placed, without
        // going through any command.
        DensityFunction density = level().m_7726_().m_214994_().m_224578_().f_209391_();
        BlockPos player = game.player.m_20183_();
        int checked = 0;
        // x & ~15 rounds down to the chunk's first block (37 gives 32, -5 gives -16); stepping by
        // 4 visits 4 x and 4 z values per chunk.
        for (int x = (player.m_123341_() & ~15); x < (player.m_123341_() & ~15) + 16; x += 4) {
            for (int z = (player.m_123343_() & ~15); z < (player.m_123343_() & ~15) + 16; z += 4) {
                // y runs -64, -56, ..., 32, which is 13 heights, so 4 × 4 × 13 = 208 points are
                // checked in all.
                for (int y = -64; y < 40; y += 8) {
                    BlockState state = level().m_8055_(new BlockPos(x, y, z));
                    // A point counts as solid when the density is above 0.
                    boolean solid = density.m_207386_(new DensityFunction.SinglePointContext(x, y, z)) > 0;
                    // A block counts as solid when it is neither air nor Blocks.f_49990_, and this
                    // must agree with the sign of the density.
                    assertEquals(solid, !state.m_60795_() && !state.m_60713_(Blocks.f_49990_), x + " " + y + " " + z + " " + state);
                    if (!solid) {
                        // Every non-solid sample at these heights must be Blocks.f_49990_ rather
                        // than air.
                        assertTrue(state.m_60713_(Blocks.f_49990_), "air below the sea level at " + x + " " + y + " " + z);
                    } else if (state.m_60713_(Blocks.STONE) || state.m_60713_(Blocks.DEEPSLATE)) {
                        // Among stone and deepslate, a block is deepslate exactly when y is below
                        // 0.
                        assertEquals(y < 0, state.m_60713_(Blocks.DEEPSLATE));
                    }
                    checked++;
                }
            }
        }
        assertEquals(16 * 13, checked);
    }

    @Test
    void densityTelemetryTalliesFullChunksAndDumpsThem() throws Exception {
        String status = game.chatAfter("/densitytelem status").get(0);
        long chunks = (long) number(status, "Chunks sampled:");
        // At least 25 chunks must already have been sampled while the world started.
        assertTrue(chunks >= 25, status);
        String dumped = game.chatAfter("/densitytelem dump").get(0);
        Matcher m = Pattern.compile("dumped to (\\S+\\.json)").matcher(dumped);
        assertTrue(m.find(), dumped);
        String json = Files.readString(Path.of(m.group(1)));
        // Reads the air, liquid and solid counts of the first row in the dump.
        Matcher row = Pattern.compile("\"air\": (\\d+),\\s*\"liquid\": (\\d+),\\s*\"solid\": (\\d+)").matcher(json);
        assertTrue(row.find());
        long sampled = (long) number(String.join("\n", game.chatAfter("/densitytelem status")), "Chunks sampled:");
        // The row's three counts together must cover at least 256 per chunk sampled before the
        // dump; the second status may be higher because generation can continue in between.
        assertTrue(Long.parseLong(row.group(1)) + Long.parseLong(row.group(2)) + Long.parseLong(row.group(3)) >= 256 * chunks
                && sampled >= chunks);

        // After a reset, the dump has nothing to write and says so.
        game.chatAfter("/densitytelem reset");
        assertEquals("No density telemetry data collected. Generate some chunks first.", game.chatAfter("/densitytelem dump").get(0));
    }

    @Test
    void threeRegionsSplitTheOverworldAndTheirLayoutsGiveItsBiomes() {
        List<Region> regions = Regions.get(RegionType.OVERWORLD);
        // Region weights come back in registration order: 36, 28, then 16.
        assertEquals(List.of(36, 28, 16), regions.stream().map(Region::getWeight).toList());
        List<String> report = game.chatAfter("/tbregion");
        BlockPos pos = game.player.m_20183_();
        // Uniqueness noise at the player's quart x and z gives the index into the region list,
        // which is the region /tbregion should report.
        int index = LayeredNoiseUtil.uniqueness(level().m_9598_(), RegionType.OVERWORLD, level().m_7328_())
                .get(QuartPos.m_175400_(pos.m_123341_()), QuartPos.m_175400_(pos.m_123343_()));
        Region region = regions.get(index);
        assertTrue(report.get(1).contains("idx=" + index + " name=" + region.getName() + " weight=" + region.getWeight()), report.get(1));
        assertTrue(report.get(2).contains("idx=2 weight=16 name=velvavex:overworld_rare"), report.get(2));

        Climate.Sampler sampler = level().m_7726_().m_214994_().m_224579_();
        for (int i = 0; i < 40; i++) {
            // Forty points spread out by steps of (37, -3, -29) blocks, so they fall in different
            // quart cells and likely different regions.
            BlockPos at = pos.m_7918_(i * 37, -i * 3, -i * 29);
            int qx = QuartPos.m_175400_(at.m_123341_());
            int qz = QuartPos.m_175400_(at.m_123343_());
            Points points = new Points();
            // Rebuilds the chosen region's parameter list from its own addBiomes output.
            regions.get(LayeredNoiseUtil.uniqueness(level().m_9598_(), RegionType.OVERWORLD, level().m_7328_()).get(qx, qz))
                    .addBiomes(level().m_9598_().m_175515_(Registries.f_256952_), points.points::add);
            Climate.TargetPoint target = sampler.m_183445_(qx, QuartPos.m_175400_(at.m_123342_()), qz);
            // The biome that list picks for the sampled climate must be the biome the level
            // actually holds at that block, which shows biomes follow the region layout.
            assertEquals(new Climate.ParameterList<>(points.points).findValue(target), level().m_204166_(at).m_203543_().orElseThrow());
        }
    }

    @Test
    void regionBiomesCountsTheBuildersPoints() {
        String report = game.chatAfter("/regionbiomes").get(0);
        int surface = (int) number(report, "surfacePoints=");
        int underground = (int) number(report, "undergroundPoints=");
        Points counted = new Points();
        new com.velvavex.worldgen.OverworldBiomeBuilder().addBiomes(level().m_9598_().m_175515_(Registries.f_256952_),
                counted.points::add, com.velvavex.worldgen.OverworldBiomeBuilder.SurfaceBiomeSet.BOP_PRIMARY);
        // The two counts in the report must add up to the points that OverworldBiomeBuilder hands
        // out for BOP_PRIMARY.
        assertEquals(counted.points.size(), surface + underground);
        assertTrue(surface > 0 && underground > 0 && report.contains("probes(surface):"), report);
    }

    /** The surface builders' cave points, at depth 0.2..0.9, are left out; the regions' own caves sit at 0.4..0.6. */
    @Test
    void regionsTakeOnlyTheSurfacePointsOfTheirSurfaceBuilders() {
        // Checks every surface set; a point passes when its depth parameter has equal bounds, or
        // is exactly the 0.4 to 0.6 range.
        for (var set : com.velvavex.worldgen.OverworldBiomeBuilder.SurfaceBiomeSet.values()) {
            Points points = new Points();
            new com.velvavex.worldgen.OverworldBiomeBuilder().addBiomes(level().m_9598_().m_175515_(Registries.f_256952_),
                    points.points::add, set);
            for (var point : points.points) {
                Climate.Parameter depth = point.getFirst().f_186867_();
                assertTrue(depth.f_186813_() == depth.f_186814_() || depth.equals(Climate.Parameter.m_186822_(0.4F, 0.6F)),
                        set + " " + point.getSecond() + " " + depth);
            }
        }
    }

    /** Points a region builder hands out. */
    private static final class Points {
        /**
         * A fresh Points per sample keeps one region's pairs from mixing with another's, since
         * addBiomes appends through points::add.
         */
        final List<Pair<Climate.ParameterPoint, ResourceKey<Biome>>> points = new ArrayList<>();
    }
}
