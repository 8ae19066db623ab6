/*
 * Boots a game on seed 42 and drives the ore commands through game.chatAfter, reading replies from
 * the player's received chat. Scans run across many ticks, so awaitChat polls one tick at a time
 * for a line with a given start; a finished or cancelled scan names a file under logs, which
 * writtenFile reads as JSON. Scan totals are checked against oresInWorld, which counts blocks
 * tagged forge:ores straight from the loaded chunk sections. Telemetry tests read the file named
 * in the dump reply.
 */
package com.velvavex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.velvavex.telemetry.OreGenTelemetry;

import net.minecraft.client.main.Main;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.LevelChunkSection;
import net.minecraft.world.level.chunk.PalettedContainer;
import net.minecraft.world.level.levelgen.feature.ConfiguredFeature;
import net.minecraft.world.level.levelgen.feature.configurations.OreConfiguration;
import net.minecraft.world.level.levelgen.placement.OrePlacements;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;
import net.minecraft.world.level.levelgen.placement.PlacementContext;

/** The ore commands and the ore-generation telemetry on a generated stand-in world, Mekanism loaded. */
class OreCommandsTest {
    /**
     * Matches every block tagged forge:ores; both oresInWorld and the compared scan totals are
     * keyed by block id.
     */
    private static final TagKey<Block> FORGE_ORES = TagKey.m_203882_(Registries.f_256747_, ResourceLocation.fromNamespaceAndPath("forge", "ores"));
    private static Main game;
    private static ServerLevel level;

    @BeforeAll
    static void start() throws Exception {
        Path dir = Files.createTempDirectory("velvavex-ores");
        System.setProperty("standin.configDir", dir.resolve("config").toString());
        game = Main.start(dir.resolve("world"), 42L);
        level = game.server.m_129783_();
        game.waitTicks(2);
    }

    @AfterAll
    static void stop() {
        game.stop();
    }

    /**
     * Holds every message the player has received since startup, in order, as plain strings.
     */
    private static List<String> chat() {
        return game.player.getReceivedMessages().stream().map(Component::getString).toList();
    }

    /** Waits (at most two minutes) for a chat line starting with the prefix and returns the chat so far. */
    private static List<String> awaitChat(String prefix) {
        return awaitChat(prefix, 2400);
    }

    /**
     * Checks before each tick, so it returns at once if a matching line is already there; if none
     * appears within the ticks it fails, showing the chat so far.
     */
    private static List<String> awaitChat(String prefix, int ticks) {
        for (int i = 0; i < ticks && chat().stream().noneMatch(line -> line.startsWith(prefix)); i++) {
            game.waitTicks(1);
        }
        assertTrue(chat().stream().anyMatch(line -> line.startsWith(prefix)), prefix + " in " + chat());
        return chat();
    }

    private static JsonObject writtenFileAfter(String command, String heading) throws Exception {
        game.chatAfter(command);
        return writtenFile(heading);
    }

    /** Waits for the heading, then for the line naming the file the scan wrote, and reads that file. */
    private static JsonObject writtenFile(String heading) throws Exception {
        awaitChat(heading);
        // The prefix is 20 characters long, so substring(20) leaves the file name, which is read
        // relative to logs.
        String line = awaitChat("Results written to: ").stream().filter(l -> l.startsWith("Results written to: ")).findFirst().orElseThrow();
        return JsonParser.parseString(Files.readString(Path.of("logs", line.substring(20)))).getAsJsonObject();
    }

    /** The ore blocks (by id) in the loaded chunks of the square, read from the level's chunk sections. */
    private static Map<String, Integer> oresInWorld(int centerX, int centerZ, int radius) {
        // A TreeMap keyed by block id, so it can be compared with totals directly.
        Map<String, Integer> ores = new TreeMap<>();
        for (int x = centerX - radius; x <= centerX + radius; x++) {
            for (int z = centerZ - radius; z <= centerZ + radius; z++) {
                // m_7131_ may give null for a chunk, which then adds no sections.
                LevelChunk chunk = level.m_7726_().m_7131_(x, z);
                for (LevelChunkSection section : chunk == null ? new LevelChunkSection[0] : chunk.m_7103_()) {
                    PalettedContainer<BlockState> states = section.m_63019_();
                    // Sections whose m_63109_ check finds no tagged state are skipped without
                    // reading their 4096 blocks.
                    if (!states.m_63109_(s -> s.m_204336_(FORGE_ORES))) {
                        continue;
                    }
                    for (int i = 0; i < 4096; i++) {
                        // i & 15, i >> 8 and (i >> 4) & 15 are passed in that order; for i = 300
                        // that gives 12, 1 and 2.
                        BlockState state = states.m_63087_(i & 15, i >> 8, (i >> 4) & 15);
                        if (state.m_204336_(FORGE_ORES)) {
                            ores.merge(state.m_60734_().m_204297_().m_205785_().m_135782_().toString(), 1, Integer::sum);
                        }
                    }
                }
            }
        }
        return ores;
    }

    /**
     * Keeps only each entry's total, so the result compares with oresInWorld.
     */
    private static Map<String, Integer> totals(JsonObject ores) {
        Map<String, Integer> totals = new TreeMap<>();
        ores.entrySet().forEach(e -> totals.put(e.getKey(), e.getValue().getAsJsonObject().get("total").getAsInt()));
        return totals;
    }

    @Test
    void telemetryRecordsWhatTheOreFeaturesPlacedWhileChunksGenerated() throws Exception {
        // Generating the world has already fed the telemetry, so status reports chunks before any
        // scan.
        assertTrue(game.chatAfter("/oretelem status").get(0).startsWith("Ore Telemetry Status:\n  Chunks generated: "));
        // Only the third argument is given; the dump must then show 3 as this feature's count
        // minimum.
        OreGenTelemetry.getInstance().recordPlacementConfig("velvavex:min_only", null, 3, null, null);
        String dumped = game.chatAfter("/oretelem dump").get(0);
        assertTrue(dumped.startsWith("Ore generation telemetry dumped to "), dumped);
        JsonObject json = JsonParser.parseString(Files.readString(
                Path.of(dumped.substring(35, dumped.indexOf(" ("))))).getAsJsonObject();
        assertTrue(json.get("chunks_generated").getAsLong() > 0);
        JsonObject ores = json.getAsJsonObject("ores");
        for (String ore : List.of("minecraft:iron_ore", "minecraft:deepslate_iron_ore", "mekanism:osmium_ore")) {
            assertTrue(ores.getAsJsonObject(ore).get("total_placed").getAsLong() > 0, ore);
        }
        assertTrue(ores.getAsJsonObject("minecraft:deepslate_iron_ore").getAsJsonObject("replaced_block_types").get("deepslate").getAsLong() > 0);
        JsonObject features = json.getAsJsonObject("features");
        JsonObject iron = features.getAsJsonObject("minecraft:ore_iron");
        // Iron's count is a single 8, so it appears as a plain number, while gold's count is a
        // range with a maximum of 4.
        assertEquals(8, iron.get("config_count").getAsInt());
        assertEquals("triangle", iron.getAsJsonObject("config_height_range").get("type").getAsString());
        assertEquals(9, iron.get("config_vein_size").getAsInt());
        // Every block iron placed is counted in total_vein_blocks.
        assertEquals(iron.get("blocks_placed").getAsLong(), iron.get("total_vein_blocks").getAsLong());
        JsonObject gold = features.getAsJsonObject("minecraft:ore_gold");
        assertEquals(4, gold.getAsJsonObject("config_count").get("max").getAsInt());
        assertEquals("above_bottom", gold.getAsJsonObject("config_height_range").getAsJsonObject("min").get("type").getAsString());
        assertEquals(0.5, gold.get("config_discard_chance_on_air_exposure").getAsDouble());
        assertTrue(features.getAsJsonObject("mekanism:ore_osmium").get("veins_generated").getAsLong() > 0);
        assertEquals(3, features.getAsJsonObject("velvavex:min_only").getAsJsonObject("config_count").get("min").getAsInt());

        // After a reset, status and dump both report that no data has been collected.
        assertTrue(game.chatAfter("/oretelem reset").get(0).startsWith("Ore generation telemetry reset. Cleared data for "));
        assertEquals(List.of("No telemetry data collected yet. Generate some chunks to start collecting."), game.chatAfter("/oretelem status"));
        assertEquals(List.of("No telemetry data collected. Generate some chunks first."), game.chatAfter("/oretelem dump"));
    }

    @Test
    void oreScanCountsTheLoadedChunksAndSkipsTheOthersUnlessToldToLoad() throws Exception {
        // Loads the chunks from -2 to 2 in x and z first, 25 in all, so the scan finds them
        // loaded.
        game.server.submit(() -> {
            for (int x = -2; x <= 2; x++) {
                for (int z = -2; z <= 2; z++) {
                    level.m_6325_(x, z);
                }
            }
        }).join();
        List<String> chat = game.chatAfter("/orescan 0 0 2");
        assertEquals("Starting ore scan at X=0, Z=0 in 5x5 chunk area (radius 2)...", chat.get(0));
        JsonObject scan = writtenFile("=== Ore Scan Complete ===");
        assertEquals(25, scan.get("chunks_scanned").getAsInt());
        assertEquals(oresInWorld(0, 0, 2), totals(scan.getAsJsonObject("ore_scans")));
        // Eight layers from -64 to -57, times 256 columns, times 25 chunks, give 51200 blocks in
        // that band.
        assertEquals(25 * 256 * 8, scan.getAsJsonObject("by_height").getAsJsonObject("y_-64_to_-57").get("total_blocks").getAsInt());

        // Block coordinate 4000 is chunk 250, and radius 1 covers 3 by 3 = 9 chunks; none of them
        // is loaded yet, so all 9 are skipped until load is given.
        scan = writtenFileAfter("/orescan 4000 4000 1", "=== Ore Scan Complete ===");
        assertEquals(0, scan.get("chunks_scanned").getAsInt());
        assertEquals(9, scan.get("chunks_skipped_unloaded").getAsInt());
        scan = writtenFileAfter("/orescan 4000 4000 1 load", "=== Ore Scan Complete ===");
        assertEquals(9, scan.get("chunks_scanned").getAsInt());
        assertEquals(oresInWorld(250, 250, 1), totals(scan.getAsJsonObject("ore_scans")));
    }

    @Test
    void oreScanRefusesASecondScanAndCancelsWithAPartialFile() throws Exception {
        assertEquals(List.of("No ore scan is currently running."), game.chatAfter("/orescan cancel"));
        // Radius 4 with load covers 9 by 9 = 81 chunks, long enough to still be running for the
        // next two commands.
        game.chatAfter("/orescan -3000 0 4 load");
        assertTrue(game.chatAfter("/orescan 0 0 1").contains("An ore scan is already running. Use /orescan cancel first."));
        assertTrue(game.chatAfter("/orescan cancel").contains("Ore scan cancellation requested."));
        JsonObject scan = writtenFile("=== Ore Scan Cancelled ===");
        // A cancelled scan still writes a file, with fewer than all 81 chunks scanned.
        assertTrue(scan.get("chunks_scanned").getAsInt() < 81);
    }

    @Test
    void oreScan2ForceLoadsTheChunksItScans() throws Exception {
        assertEquals(List.of("No ore scan is currently running."), game.chatAfter("/orescan2 cancel"));
        // Chunk -250,250, the centre of the next scan, must not be loaded before it.
        assertNull(level.m_7726_().m_7131_(-250, 250));
        JsonObject scan = writtenFileAfter("/orescan2 -4000 4000 1", "=== Ore Scan Complete ===");
        assertEquals(9, scan.get("chunks_scanned").getAsInt());
        // oresInWorld reads these chunks, so they must still be loaded after the scan.
        assertEquals(oresInWorld(-250, 250, 1), totals(scan.getAsJsonObject("ore_scans")));

        // A radius 3 scan is started so that the following command finds it running; it is
        // cancelled afterwards.
        game.chatAfter("/orescan2 4000 -4000 3");
        assertTrue(game.chatAfter("/orescan2 0 0 1").contains("An ore scan is already running. Use /orescan2 cancel first."));
        assertTrue(game.chatAfter("/orescan2 cancel").contains("Ore scan cancellation requested."));
        awaitChat("=== Ore Scan Cancelled ===");
    }

    @Test
    void oreCountCountsTheOresAroundThePlayerByHeightBand() throws Exception {
        PrintStream console = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Run from the console, the command prints its error to standard output, which is captured
        // briefly and restored in finally even if the call throws.
        System.setOut(new PrintStream(out, true));
        try {
            game.server.runCommand("/orecount");
        } finally {
            System.setOut(console);
        }
        assertTrue(out.toString().contains("Command must be run by a player."), out.toString());

        List<String> chat = game.chatAfter("/orecount");
        // A 97 by 97 area is radius 48 around the player's chunk, 9409 chunks in all.
        assertEquals("Starting ore count in 97x97 chunk area...", chat.get(0));
        assertEquals("Processing 9409 chunks from Y=-64 to Y=320...", chat.get(2));
        // 20 * 60 * 15 = 18000 ticks, fifteen minutes, are allowed for all 9409 chunks.
        chat = awaitChat("=== Ore Count Complete ===", 20 * 60 * 15);
        // 150 of 9409 is 1.594 percent, reported as 1.6.
        assertTrue(chat.contains("Progress: 150/9409 chunks processed (1.6%)..."));
        JsonObject count = writtenFile("=== Ore Count Complete ===");
        // Shifting a block coordinate right by 4 gives its chunk coordinate, so the comparison
        // centres on the same chunk as the command.
        int centerX = game.player.m_20183_().m_123341_() >> 4;
        int centerZ = game.player.m_20183_().m_123343_() >> 4;
        Map<String, Integer> world = oresInWorld(centerX, centerZ, 48);
        assertEquals(world, totals(count.getAsJsonObject("ore_counts")));
        JsonObject iron = count.getAsJsonObject("ore_counts").getAsJsonObject("minecraft:iron_ore");
        // The height bands of an ore must add up to its total.
        assertEquals(iron.get("total").getAsInt(), iron.getAsJsonObject("by_height").entrySet().stream()
                .mapToInt(e -> e.getValue().getAsInt()).sum());
        // The summary average divides by all 9409 chunks; 9409 iron ores would read 1.00.
        assertTrue(chat.contains(String.format("  iron_ore: %d (avg %.2f/chunk)", world.get("minecraft:iron_ore"),
                world.get("minecraft:iron_ore") / 9409.0)));
    }

    @Test
    void telemetryTellsOresDiscardedForAirExposureFromThoseThatMissedTheirTarget() throws Exception {
        BlockPos center = new BlockPos(2000, 300, 2000);
        // A vein of size 32 with a discard chance of 1.0, so every candidate next to air is
        // expected to be dropped.
        OreConfiguration config = new OreConfiguration(OrePlacements.targets(Blocks.IRON_ORE, null), 32, 1.0F);
        PlacedFeature vein = new PlacedFeature(Holder.Reference.createIntrusive(new ConfiguredFeature<>(OrePlacements.ORE, config)), List.of());
        int[] iron = new int[2];
        game.server.submit(() -> {
            // Offsets i % 3 - 1, i / 9 - 1 and i / 3 % 3 - 1 fill the 3 by 3 by 3 cube around the
            // centre with stone; i = 13 gives the centre itself.
            for (int i = 0; i < 27; i++) {
                level.m_7731_(center.m_7918_(i % 3 - 1, i / 9 - 1, i / 3 % 3 - 1), Blocks.STONE.m_49966_(), 3);
            }
            // The vein is placed with a fixed random seed of 5, so the result repeats.
            vein.placeWithContext(new PlacementContext(level), RandomSource.m_216335_(5L), center);
            // Counts iron in the 9 by 9 by 9 cube around the centre, slot 0 for the centre block
            // and slot 1 for any other.
            for (int i = 0; i < 729; i++) {
                BlockPos pos = center.m_7918_(i % 9 - 4, i / 81 - 4, i / 9 % 9 - 4);
                iron[pos.equals(center) ? 0 : 1] += level.m_8055_(pos).m_60713_(Blocks.IRON_ORE) ? 1 : 0;
            }
        }).join();
        // No iron may appear anywhere but the centre.
        assertEquals(0, iron[1]);
        String dumped = game.chatAfter("/oretelem dump").get(0);
        JsonObject ore = JsonParser.parseString(Files.readString(Path.of(dumped.substring(35, dumped.indexOf(" ("))))).getAsJsonObject()
                .getAsJsonObject("features").getAsJsonObject("minecraft:ore");
        assertTrue(ore.get("discarded_due_to_air_exposure").getAsLong() > 0);
        // Every candidate next to air must have been discarded, and blocks_placed must equal the
        // iron counted at the centre.
        assertEquals(ore.get("candidates_adjacent_to_air").getAsLong(), ore.get("discarded_due_to_air_exposure").getAsLong());
        assertEquals(iron[0], ore.get("blocks_placed").getAsLong());
        assertTrue(ore.get("failed_target_test").getAsLong() > 0);
        // Every failed target test must be put down to air.
        assertEquals(ore.get("failed_target_test").getAsLong(), ore.getAsJsonObject("failed_target_breakdown").get("air").getAsLong());
    }
}
