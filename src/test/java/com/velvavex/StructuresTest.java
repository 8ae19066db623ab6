/*
 * Starts a game at seed 42 whose world folder holds a datapack that replaces the ancient-city
 * structure set with a velvavex:noise_based placement. The tests then check /locate-structures and
 * /structures, the spiral walk order, monument draining and its saved data, monument placement
 * cuts, the shifted random-spread grid, and the noise-based placement's codec and grid. The static
 * game and level fields are shared. The monument-draining test stops and restarts the game on the
 * same world and reassigns both fields, so tests run after it use the restarted game. chat clears
 * received messages first, so it returns only that command's replies.
 */
package com.velvavex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.google.gson.JsonParser;
import com.mojang.datafixers.util.Pair;
import com.velvavex.worldgen.placement.NoiseBasedStructurePlacement;

import net.minecraft.client.main.Main;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.chunk.ChunkGeneratorStructureState;
import net.minecraft.world.level.chunk.ChunkStatus;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.BuiltinStructures;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.level.levelgen.structure.placement.RandomSpreadStructurePlacement;
import net.minecraft.world.level.levelgen.structure.placement.StructurePlacement;
import net.minecraft.world.level.levelgen.structure.structures.OceanMonumentPieces;

/** Structures on seed 42, with a datapack that gives the ancient cities a velvavex:noise_based placement. */
class StructuresTest {
    private static final long SEED = 42L;
    /**
     * Written as minecraft/worldgen/structure_set/ancient_cities.json inside the datapack. The
     * noise-based test expects spacing 8 and salt 7 to decode from it, with chance 1/64, scale
     * 0.02 and peak radius 0 as defaults.
     */
    private static final String NOISE_SET = """
            {"structures": [{"structure": "minecraft:ancient_city", "weight": 1}],
             "placement": {"type": "velvavex:noise_based", "salt": 7, "spacing": 8}}""";
    /**
     * Matches a plain reply line such as "2: [120 -30 -456] (345.6 m)". Group 1 is a one-digit
     * rank, groups 2 to 4 are signed block coordinates, and group 5 is the distance with exactly
     * one decimal.
     */
    private static final Pattern LINE = Pattern.compile("(\\d): \\[(-?\\d+) (-?\\d+) (-?\\d+)] \\((\\d+\\.\\d) m\\)");
    private static Path world;
    private static Main game;
    private static ServerLevel level;

    @BeforeAll
    static void start() throws Exception {
        Path dir = Files.createTempDirectory("velvavex-structures");
        System.setProperty("standin.configDir", dir.resolve("config").toString());
        world = dir.resolve("world");
        // The datapack is written before Main.start, so the started game's world already contains
        // it.
        Path sets = Files.createDirectories(world.resolve("datapacks/test/data/minecraft/worldgen/structure_set"));
        Files.writeString(sets.resolve("ancient_cities.json"), NOISE_SET);
        game = Main.start(world, SEED);
        level = game.server.m_129783_();
    }

    @AfterAll
    static void stop() {
        game.stop();
    }

    private static List<Component> chat(String command) {
        game.player.clearReceivedMessages();
        game.runCommand(command);
        return game.player.getReceivedMessages();
    }

    private static Holder<Structure> holder(net.minecraft.resources.ResourceKey<Structure> key) {
        return level.m_9598_().m_175515_(Registries.f_256944_).m_246971_(key);
    }

    private static StructureStart startAt(int chunkX, int chunkZ, Structure structure) {
        // Callers pass block coordinates shifted right by 4. For example, block x -20 >> 4 gives
        // chunk -2, and 100 >> 4 gives chunk 6.
        return level.m_46819_(chunkX, chunkZ, ChunkStatus.f_62315_).m_213652_(structure);
    }

    /** The nearest monument's block-box centre, as /locate-structures lists it first. */
    private static BlockPos nearestMonument() {
        // The "§6" colour code is removed before matching so LINE sees plain text. Only the first
        // reply line is parsed.
        Matcher m = LINE.matcher(chat("/locate-structures minecraft:ocean_monument 1").get(0).getString().replace("§6", ""));
        assertTrue(m.matches());
        return new BlockPos(Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)), Integer.parseInt(m.group(4)));
    }

    @Test
    void locateListsTheNearestMonumentsFirstWithTeleportSuggestions() {
        List<Component> lines = chat("/locate-structures minecraft:ocean_monument 3");
        assertEquals(3, lines.size());
        Structure monument = holder(BuiltinStructures.f_209856_).m_203334_();
        BlockPos player = game.player.m_20183_();
        double last = 0;
        for (int i = 0; i < 3; i++) {
            Matcher m = LINE.matcher(lines.get(i).getString().replace("§6", ""));
            assertTrue(m.matches(), lines.get(i).getString());
            assertEquals(String.valueOf(i + 1), m.group(1));
            BlockPos pos = new BlockPos(Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)), Integer.parseInt(m.group(4)));
            StructureStart start = startAt(pos.m_123341_() >> 4, pos.m_123343_() >> 4, monument);
            // Each listed position must be exactly the centre of the bounding box of the start
            // found in that position's chunk.
            assertEquals(pos, start.m_73601_().m_162394_());
            double distance = Double.parseDouble(m.group(5));
            // The printed distance must be within 0.05 of the true distance, which fits rounding
            // to one decimal. Each line must be no closer than the one before it.
            assertEquals(Math.sqrt(player.m_123331_(pos)), distance, 0.05);
            assertTrue(distance >= last);
            last = distance;
            // The coordinates are the line's first sibling, and they carry the click and hover
            // events.
            Component coords = lines.get(i).getSiblings().get(0);
            assertEquals(new ClickEvent(ClickEvent.Action.SUGGEST_COMMAND,
                    "/tp @s " + m.group(2) + " " + m.group(3) + " " + m.group(4)), coords.getStyle().getClickEvent());
            assertEquals("Click to teleport", coords.getStyle().getHoverEvent().getValue(HoverEvent.Action.f_130831_).getString());
        }

        // The second nearest lies mid-edge on a ring whose farther corner the walk reaches first.
        StructurePlacement placement = level.m_7726_().m_255415_().m_255260_(holder(BuiltinStructures.f_209856_)).get(0);
        List<Double> nearest = new ArrayList<>();
        // Scans every chunk within 60 of the player's chunk, a 121 by 121 square. Each start found
        // is recorded with its centre's distance rounded as the command prints it; for example,
        // 345.64 → 3456.4 → 3456 → 345.6.
        for (int x = (player.m_123341_() >> 4) - 60; x <= (player.m_123341_() >> 4) + 60; x++) {
            for (int z = (player.m_123343_() >> 4) - 60; z <= (player.m_123343_() >> 4) + 60; z++) {
                StructureStart start = placement.m_255071_(level.m_7726_().m_255415_(), x, z) ? startAt(x, z, monument) : null;
                if (start != null) {
                    nearest.add(Math.round(Math.sqrt(player.m_123331_(start.m_73601_().m_162394_())) * 10) / 10.0);
                }
            }
        }
        // After sorting, the two smallest distances must equal the command's two replies. A walk
        // that returned a farther start met earlier, before a nearer one, would fail here.
        nearest.sort(null);
        assertEquals(nearest.subList(0, 2), chat("/locate-structures minecraft:ocean_monument 2").stream().map(l -> {
            Matcher m = LINE.matcher(l.getString().replace("§6", ""));
            assertTrue(m.matches());
            return Double.parseDouble(m.group(5));
        }).toList());
    }

    @Test
    void locateMistakesAndSuggestions() throws Exception {
        assertEquals("§cUnknown structure: velvavex:nope", chat("/locate-structures velvavex:nope 1").get(0).getString());
        // A count of 0 is refused by the integer argument's minimum of 1.
        assertEquals("Integer must not be less than 1, found 0",
                chat("/locate-structures minecraft:ocean_monument 0").get(0).getString());
        var dispatcher = game.server.getCommands().getDispatcher();
        var parse = dispatcher.parse("locate-structures minecraft:", game.player.createCommandSourceStack());
        Set<String> ids = new HashSet<>();
        dispatcher.getCompletionSuggestions(parse).get().getList().forEach(s -> ids.add(s.getText()));
        // Completions for a partly typed id are compared as a set, so their order does not matter,
        // but no other ids may appear.
        assertEquals(Set.of("minecraft:ocean_monument", "minecraft:ancient_city"), ids);
    }

    /** The walk covers the whole (2R+1)² square, also the last row along z = centre - R. */
    @Test
    void spiralWalksTheWholeSquare() throws Exception {
        // The method is private and is reached through reflection. It is invoked with a null
        // receiver, centre (5, -2) and radius r.
        Method spiral = LocateStructuresCommand.class.getDeclaredMethod("generateSpiralChunks", int.class, int.class, int.class);
        spiral.setAccessible(true);
        for (int r : new int[] {1, 3}) {
            @SuppressWarnings("unchecked")
            List<ChunkPos> chunks = (List<ChunkPos>) spiral.invoke(null, 5, -2, r);
            // Both the distinct count and the list size must be (2r+1)², for example 49 at r = 3,
            // so no chunk repeats or is missing. The far corner (5+r, -2-r) is checked on its own,
            // and the walk must start at the centre.
            assertEquals((2 * r + 1) * (2 * r + 1), new HashSet<>(chunks).size());
            assertEquals((2 * r + 1) * (2 * r + 1), chunks.size());
            assertTrue(chunks.contains(new ChunkPos(5 + r, -2 - r)));
            assertEquals(new ChunkPos(5, -2), chunks.get(0));
        }
    }

    @Test
    void monumentIsDrainedOnceRecordedAndListedByStructures() throws Exception {
        assertEquals("§6You are not inside any structures.", chat("/structures").get(0).getString());
        BlockPos centre = nearestMonument();
        Structure monument = holder(BuiltinStructures.f_209856_).m_203334_();
        BoundingBox box = startAt(centre.m_123341_() >> 4, centre.m_123343_() >> 4, monument).m_73601_();
        // Probes relative to the box's minimum corner: outside lies 3 blocks beyond it on x, shaft
        // 28 blocks in on x and z, and walled 5 blocks in. Outside and shaft must be air and
        // walled must be Blocks.f_49990_.
        BlockPos outside = new BlockPos(box.m_162395_() - 3, box.m_162396_() + 10, box.m_162398_() + 5);
        BlockPos shaft = new BlockPos(box.m_162395_() + 28, box.m_162396_() + 10, box.m_162398_() + 28);
        BlockPos walled = new BlockPos(box.m_162395_() + 5, box.m_162396_() + 10, box.m_162398_() + 5);

        chat("/tp @s " + centre.m_123341_() + " " + centre.m_123342_() + " " + centre.m_123343_());
        game.waitTicks(3);
        assertTrue(level.m_8055_(outside).m_60795_());
        assertTrue(level.m_8055_(shaft).m_60795_());
        assertTrue(level.m_8055_(walled).m_60713_(Blocks.f_49990_));
        assertEquals(List.of("§6Structures you are inside:", "§e- minecraft:ocean_monument"),
                chat("/structures").stream().map(Component::getString).toList());

        // Stopping the game must write velvavex_monument_data.dat. After the restart at the same
        // seed, the outside probe holds Blocks.f_49990_ rather than air, so the recorded monument
        // is not emptied again.
        game.stop();
        assertTrue(Files.exists(world.resolve("data/velvavex_monument_data.dat")));
        game = Main.start(world, SEED);
        level = game.server.m_129783_();
        chat("/tp @s " + centre.m_123341_() + " " + centre.m_123342_() + " " + centre.m_123343_());
        game.waitTicks(3);
        assertTrue(level.m_8055_(outside).m_60713_(Blocks.f_49990_));

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream console = System.out;
        // The console's output is captured by swapping System.out, which is restored in finally
        // even if runCommand throws.
        System.setOut(new PrintStream(out, true));
        try {
            game.server.runCommand("/structures");
        } finally {
            System.setOut(console);
        }
        assertTrue(out.toString().contains("Command must be run by a player!"));
    }

    /** StructureStartMixin and OceanMonumentStructurePieceMixin, as the features step calls placeInChunk. */
    @Test
    void monumentPlacementIsCutBelowTheFloorAndRefusedUnderMinus63() {
        Structure monument = holder(BuiltinStructures.f_209856_).m_203334_();
        // Each floor is built in its own chunk (40, 50, 60 on x, 40 on z). Prismarine must appear
        // at the floor only for floors of -63 and above, so -64 is refused.
        int[] floors = {200, -63, -64};
        for (int i = 0; i < floors.length; i++) {
            ChunkPos chunk = new ChunkPos(40 + 10 * i, 40);
            int x = chunk.m_45604_();
            int z = chunk.m_45605_();
            // The box spans 58 blocks on x and z and 23 on y, starting at the floor.
            BoundingBox box = new BoundingBox(x, floors[i], z, x + 57, floors[i] + 22, z + 57);
            StructureStart start = new StructureStart(monument, chunk, List.of(new OceanMonumentPieces.MonumentBuilding(box)));
            BoundingBox chunkBox = new BoundingBox(x, level.m_141937_(), z, x + 15, level.m_151558_() - 1, z + 15);
            level.m_8055_(new BlockPos(x, 0, z));
            start.placeInChunk(level, level.m_215010_(), level.m_7726_().m_8481_(), RandomSource.m_216335_(1L), chunkBox, chunk);
            boolean placed = level.m_8055_(new BlockPos(x + 3, floors[i], z + 3)).m_60713_(Blocks.PRISMARINE);
            assertEquals(floors[i] >= -63, placed, "floor at " + floors[i]);
        }
        int x = new ChunkPos(40, 40).m_45604_();
        int z = new ChunkPos(40, 40).m_45605_();
        for (int lx = 0; lx < 16; lx += 5) {
            for (int lz = 0; lz < 16; lz += 7) {
                // The expected cut depth per sampled column is m_188503_(5) + 4 on a source seeded
                // lx × 1000000 + lz × 1000; for example, column lx 5, lz 7 uses seed 5007000. That
                // many blocks below 200 must be prismarine and the next one air. Twelve columns
                // are sampled: lx 0, 5, 10, 15 by lz 0, 7, 14.
                int depth = RandomSource.m_216335_(lx * 1000000L + lz * 1000L).m_188503_(5) + 4;
                for (int d = 1; d <= depth; d++) {
                    assertTrue(level.m_8055_(new BlockPos(x + lx, 200 - d, z + lz)).m_60713_(Blocks.PRISMARINE));
                }
                assertTrue(level.m_8055_(new BlockPos(x + lx, 200 - depth - 1, z + lz)).m_60795_());
            }
        }
    }

    /** RandomSpreadStructurePlacementMixin: regions of 32 chunks start at a per-seed offset, on both methods. */
    @Test
    void randomSpreadGridIsShiftedOnBothMethods() {
        ChunkGeneratorStructureState state = level.m_7726_().m_255415_();
        var placement = (RandomSpreadStructurePlacement) state.m_255260_(holder(BuiltinStructures.f_209856_)).get(0);
        int boundary = -1;
        // Finds the first x in 1..31 on row 0 whose potential chunk differs from x - 1's, which
        // marks a region edge.
        for (int x = 1; x < 32 && boundary < 0; x++) {
            if (!placement.m_227008_(SEED, x, 0).equals(placement.m_227008_(SEED, x - 1, 0))) {
                boundary = x;
            }
        }
        assertTrue(boundary > 0, "a region edge inside chunks 0..31");
        // boundary and boundary + 31 must share one potential chunk, so one region spans 32
        // chunks. Within it, only the potential chunk's own x may be accepted.
        assertEquals(placement.m_227008_(SEED, boundary, 0), placement.m_227008_(SEED, boundary + 31, 0));
        ChunkPos potential = placement.m_227008_(SEED, boundary, 0);
        for (int x = boundary; x < boundary + 32; x++) {
            assertEquals(x == potential.f_45578_, placement.m_255071_(state, x, potential.f_45579_));
        }
    }

    @Test
    void noiseBasedPlacementFromTheDatapackIsFoundByTheGamesLocate() {
        Holder<Structure> city = holder(BuiltinStructures.ANCIENT_CITY);
        List<StructurePlacement> placements = level.m_7726_().m_255415_().m_255260_(city);
        NoiseBasedStructurePlacement noise = (NoiseBasedStructurePlacement) placements.get(0);
        // salt is read back through m_227075_.
        assertEquals(List.of(8, 7), List.of(noise.spacing(), noise.m_227075_()));
        assertEquals(List.of(1.0 / 64, 0.02, 0), List.of(noise.chance(), noise.scale(), noise.peakRadius()));

        BlockPos origin = new BlockPos(500, 0, -300);
        Pair<BlockPos, Holder<Structure>> found = level.m_7726_().m_8481_()
                .findNearestMapStructure(level, HolderSet.direct(List.of(city)), origin, 16, false);
        assertNotNull(found);
        assertEquals(city, found.getSecond());
        ChunkPos chunk = new ChunkPos(found.getFirst());
        assertTrue(noise.m_255071_(level.m_7726_().m_255415_(), chunk.f_45578_, chunk.f_45579_));
        assertTrue(startAt(chunk.f_45578_, chunk.f_45579_, city.m_203334_()).m_73603_());
        assertTrue(Math.abs(chunk.f_45578_ - (500 >> 4)) <= 8 && Math.abs(chunk.f_45579_ - (-300 >> 4)) <= 8);

        // A search that skips known starts, as an explorer map's does, claims the one it hands out.
        var generator = level.m_7726_().m_8481_();
        // With the last flag true, the first search returns the same result as the plain search
        // and the second returns a different position. A plain search afterwards still returns the
        // first, so only flagged searches skip the handed-out start.
        assertEquals(found, generator.findNearestMapStructure(level, HolderSet.direct(List.of(city)), origin, 16, true));
        Pair<BlockPos, Holder<Structure>> next = generator.findNearestMapStructure(level, HolderSet.direct(List.of(city)), origin, 16, true);
        assertNotNull(next);
        assertFalse(next.getFirst().equals(found.getFirst()));
        assertEquals(found, generator.findNearestMapStructure(level, HolderSet.direct(List.of(city)), origin, 16, false));
    }

    /**
     * The placement's rules: one chunk per cell at the default chance, none at chance 0, none within an exclusion
     * zone's chunk_count of a monument placement chunk; ranges refused.
     */
    @Test
    void noiseBasedCodecAndGridRules() {
        var decoded = NoiseBasedStructurePlacement.CODEC.decodeJson(JsonParser.parseString(
                "{\"salt\": 3, \"spacing\": 4, \"chance\": 0.0}"));
        ChunkGeneratorStructureState state = level.m_7726_().m_255415_();
        NoiseBasedStructurePlacement none = decoded.getOrThrow();
        NoiseBasedStructurePlacement every = NoiseBasedStructurePlacement.CODEC.decodeJson(JsonParser.parseString(
                "{\"salt\": 3, \"spacing\": 4}")).getOrThrow();
        NoiseBasedStructurePlacement apart = NoiseBasedStructurePlacement.CODEC.decodeJson(JsonParser.parseString("{\"salt\": 3, "
                + "\"spacing\": 4, \"exclusion_zone\": {\"other_set\": \"minecraft:ocean_monuments\", \"chunk_count\": 10}}")).getOrThrow();
        StructurePlacement monuments = state.m_255260_(holder(BuiltinStructures.f_209856_)).get(0);
        Set<ChunkPos> monumentChunks = new HashSet<>();
        // Monument chunks are collected over -10..49, so every chunk within 10 of the 0..39 test
        // square is covered.
        for (int x = -10; x < 50; x++) {
            for (int z = -10; z < 50; z++) {
                if (monuments.m_255071_(state, x, z)) {
                    monumentChunks.add(new ChunkPos(x, z));
                }
            }
        }
        int hits = 0;
        int excluded = 0;
        for (int x = 0; x < 40; x++) {
            for (int z = 0; z < 40; z++) {
                assertFalse(none.m_255071_(state, x, z));
                boolean hit = every.m_255071_(state, x, z);
                hits += hit ? 1 : 0;
                int cx = x;
                int cz = z;
                // near means within 10 chunks on both axes, a square rather than a circle.
                boolean near = monumentChunks.stream().anyMatch(c -> Math.abs(c.f_45578_ - cx) <= 10 && Math.abs(c.f_45579_ - cz) <= 10);
                assertEquals(hit && !near, apart.m_255071_(state, x, z));
                excluded += hit && near ? 1 : 0;
            }
        }
        // 40 by 40 chunks at spacing 4 is 10 × 10 = 100 cells, and the accepted range 81 to 121 is
        // 9² to 11².
        assertTrue(hits >= 81 && hits <= 121, "one per 4x4 cell: " + hits);
        assertTrue(excluded > 0 && excluded < hits, excluded + " of " + hits + " excluded");

        // Each must decode as an error: spacing 0, peak_radius 9 over spacing 8, chance 1.5, a
        // missing salt, an exclusion_zone that is not an object, and chunk_count 17.
        for (String bad : new String[] {"{\"salt\": 3, \"spacing\": 0}", "{\"salt\": 3, \"spacing\": 8, \"peak_radius\": 9}",
                "{\"salt\": 3, \"spacing\": 8, \"chance\": 1.5}", "{\"spacing\": 8}", "{\"salt\": 3, \"spacing\": 8, \"exclusion_zone\": 3}",
                "{\"salt\": 3, \"spacing\": 8, \"exclusion_zone\": {\"other_set\": \"minecraft:ocean_monuments\", \"chunk_count\": 17}}"}) {
            assertTrue(NoiseBasedStructurePlacement.CODEC.decodeJson(JsonParser.parseString(bad)).isError(), bad);
        }
        assertTrue(NoiseBasedStructurePlacement.CODEC.decodeJson(JsonParser.parseString("{\"salt\": 3, \"spacing\": 0}"))
                .error().get().message().contains("spacing"));
    }
}
