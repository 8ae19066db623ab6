/*
 * Runs the mod's worldgen code, and the game and third-party worldgen code it changes, against the
 * server level of one started game, then checks the blocks left behind. One game is started before
 * all tests in a temporary directory and stopped after them, and every test shares its level.
 * Tests that build terrain first clear or overwrite the columns they use. The helpers box, fill,
 * clear and count all work on inclusive coordinate boxes, and magmaCrack decodes the feature from
 * datapack-style JSON. Reflection reaches private methods of SurfaceSystem and TreeFeature, and
 * the snow tests first search for a column whose biome lets snow fall.
 */
package com.velvavex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.List;
import java.util.OptionalInt;
import java.util.Set;
import java.util.stream.IntStream;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.transformer.ClassInfo;

import com.ferreusveritas.dynamictrees.block.leaves.DynamicLeavesBlock;
import com.ferreusveritas.dynamictrees.block.leaves.LeavesProperties;
import com.ferreusveritas.dynamictrees.systems.genfeature.ConiferTopperGenFeature;
import com.ferreusveritas.dynamictrees.systems.genfeature.GenFeatureConfiguration;
import com.ferreusveritas.dynamictrees.systems.genfeature.context.PostGenerationContext;
import com.ferreusveritas.dynamictrees.worldgen.JoCode;
import com.ferreusveritas.dynamictrees.worldgen.OverworldGroundFinder;
import com.google.gson.JsonParser;
import com.mojang.serialization.DataResult;

import net.minecraft.client.main.Main;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SnowLayerBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ProtoChunk;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.SurfaceSystem;
import net.minecraft.world.level.levelgen.feature.ConfiguredFeature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.IceSpikeFeature;
import net.minecraft.world.level.levelgen.feature.SnowAndFreezeFeature;
import net.minecraft.world.level.levelgen.feature.TreeFeature;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;
import net.minecraft.world.level.levelgen.feature.configurations.TreeConfiguration;
import net.minecraft.world.level.levelgen.placement.HeightmapPlacement;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;
import net.minecraft.world.level.levelgen.placement.PlacementContext;
import slimeknights.tconstruct.world.worldgen.islands.IslandPlacement;
import slimeknights.tconstruct.world.worldgen.islands.IslandStructure;
import snownee.snow.CoreModule;
import snownee.snow.Hooks;
import snownee.snow.WorldTickHandler;

/** Issue 7: the mod's feature, the worldgen mixins and the mixins on Dynamic Trees, Snow Real Magic and Tinkers' islands, on the started game's overworld. */
class WorldgenFeaturesTest {
    /**
     * Shared by every test; set once in start and never replaced.
     */
    private static Main game;
    private static ServerLevel level;

    @BeforeAll
    static void start() throws Exception {
        // A fresh temporary directory gives each run a new world and config location.
        Path dir = Files.createTempDirectory("velvavex-worldgen");
        // Set before Main.start, so the config location is already fixed when the game starts.
        System.setProperty("standin.configDir", dir.resolve("config").toString());
        game = Main.start(dir.resolve("world"), 7L);
        // The one level all tests read and write.
        level = game.server.m_129783_();
    }

    @AfterAll
    static void stop() {
        // Runs once, after the last test.
        game.stop();
    }

    /** Empties the columns x0..x1, z0..z1 over the level's whole height. */
    private static void clear(int x0, int z0, int x1, int z1) {
        // box includes both ends, so the upper value is taken one below m_151558_().
        fill(x0, level.m_141937_(), z0, x1, level.m_151558_() - 1, z1, Blocks.f_50016_);
    }

    private static void fill(int x0, int y0, int z0, int x1, int y1, int z1, Block block) {
        // Every position gets the block's m_49966_ state with flag 2, one m_7731_ call per block.
        for (BlockPos pos : box(x0, y0, z0, x1, y1, z1)) {
            level.m_7731_(pos, block.m_49966_(), 2);
        }
    }

    private static long count(Block block, int x0, int y0, int z0, int x1, int y1, int z1) {
        // Counts the box's positions whose current state passes m_60713_(block).
        return box(x0, y0, z0, x1, y1, z1).stream().filter(p -> level.m_8055_(p).m_60713_(block)).count();
    }

    /**
     * Both ends are included, and x varies slowest and z fastest. For example, box(0, 0, 0, 1, 1,
     * 1) gives 8 positions starting (0,0,0), (0,0,1). The list is empty if any lower bound exceeds
     * its upper bound.
     */
    private static List<BlockPos> box(int x0, int y0, int z0, int x1, int y1, int z1) {
        return IntStream.rangeClosed(x0, x1).boxed().flatMap(x -> IntStream.rangeClosed(y0, y1).boxed()
                .flatMap(y -> IntStream.rangeClosed(z0, z1).mapToObj(z -> new BlockPos(x, y, z)))).toList();
    }

    private static BlockPos at(int x, int y, int z) {
        return new BlockPos(x, y, z);
    }

    /**
     * Returns the DataResult rather than the feature, so tests can inspect decode errors. For
     * example, magmaCrack(6, 1, 2) decodes {"length": 6, "half_width": 1, "vertical_jitter": 2}.
     */
    private static DataResult<ConfiguredFeature<?, ?>> magmaCrack(int length, int halfWidth, int jitter) {
        return ConfiguredFeature.DIRECT_CODEC.decodeJson(JsonParser.parseString("{\"type\": \"velvavex:magma_crack\", \"config\": "
                + "{\"length\": " + length + ", \"half_width\": " + halfWidth + ", \"vertical_jitter\": " + jitter + "}}"));
    }

    @Test
    void magmaCrackFromDatapackJsonCarvesAStreakOfMagmaIntoStone() {
        clear(1000, 1000, 1020, 1020);
        // A solid stone cube 21 blocks on each side: x and z 1000..1020, y 40..60.
        fill(1000, 40, 1000, 1020, 60, 1020, Blocks.STONE);
        ConfiguredFeature<?, ?> crack = magmaCrack(6, 1, 2).getOrThrow();

        // The fixed seed 3 makes the crack's shape repeat from run to run.
        assertTrue(crack.place(level, RandomSource.m_216335_(3L), at(1010, 50, 1010)));
        assertTrue(level.m_8055_(at(1010, 50, 1010)).m_60713_(Blocks.f_50450_));
        long magma = count(Blocks.f_50450_, 1000, 40, 1000, 1020, 60, 1020);
        assertTrue(magma >= 13 && magma <= 39, "magma: " + magma);
        // The slabs x 1000..1003 and 1017..1020 must hold none, so along x the crack stays within
        // 6 blocks of the origin at 1010.
        assertEquals(0, count(Blocks.f_50450_, 1000, 40, 1000, 1003, 60, 1020) + count(Blocks.f_50450_, 1017, 40, 1000, 1020, 60, 1020));

        // The longest crack keeps to the origin's chunk (x and z 7008..7023) and the eight around it.
        fill(6976, 30, 6976, 7055, 70, 7055, Blocks.f_50016_);
        // A stone slab at y 45..55 inside air from 30 to 70, over chunks 436..440 on both axes.
        // The origin 7016 lies in chunk 438, and the 3x3 around it spans 6992..7039.
        fill(6976, 45, 6976, 7055, 55, 7055, Blocks.STONE);
        assertTrue(magmaCrack(96, 0, 24).getOrThrow().place(level, RandomSource.m_216335_(3L), at(7016, 50, 7016)));
        long inside = count(Blocks.f_50450_, 6992, 30, 6992, 7039, 70, 7039);
        assertTrue(inside > 0);
        // Equal counts mean the outer ring of one chunk (6976..6991 and 7040..7055) holds none.
        assertEquals(inside, count(Blocks.f_50450_, 6976, 30, 6976, 7055, 70, 7055));
    }

    @Test
    void magmaCrackConfigIsCheckedAndNeedsStone() {
        assertTrue(magmaCrack(3, 1, 2).isError());
        // A length of 3 fails with the range message, as does 97. A half width of 5 and a jitter
        // of 25 are rejected, while 96, 4, 24 decodes.
        assertTrue(magmaCrack(3, 1, 2).error().get().message().contains("outside of range [4:96]"));
        assertTrue(magmaCrack(97, 1, 2).isError());
        assertTrue(magmaCrack(4, 5, 2).isError());
        assertTrue(magmaCrack(4, 0, 25).isError());
        assertTrue(magmaCrack(96, 4, 24).isSuccess());

        clear(1040, 1000, 1060, 1020);
        // A single layer at y 50 that is not stone; the crack refuses to place and leaves no
        // Blocks.f_50450_.
        fill(1040, 50, 1000, 1060, 50, 1020, Blocks.f_50375_);
        assertFalse(magmaCrack(6, 1, 2).getOrThrow().place(level, RandomSource.m_216335_(3L), at(1050, 50, 1010)));
        assertEquals(0, count(Blocks.f_50450_, 1040, 40, 1000, 1060, 60, 1020));
    }

    private static boolean iceSpike(BlockPos origin) {
        // Builds a new feature on each call and calls m_142674_ directly with the fixed seed 5.
        return new IceSpikeFeature(NoneFeatureConfiguration.CODEC).m_142674_(
                new FeaturePlaceContext<>(level, RandomSource.m_216335_(5L), origin, NoneFeatureConfiguration.INSTANCE));
    }

    @Test
    void iceSpikeRisesOnlyFromASnowBlock() {
        clear(2000, 2000, 2010, 2010);
        // The base layer is at y 70 and the origin is 20 blocks above it. At least 5 spike blocks
        // must stand in the origin column between 71 and 90.
        fill(2000, 70, 2000, 2010, 70, 2010, Blocks.f_50127_);
        assertTrue(iceSpike(at(2005, 90, 2005)));
        assertTrue(count(Blocks.f_50354_, 2005, 71, 2005, 2005, 90, 2005) >= 5);
        assertTrue(count(Blocks.f_50354_, 2004, 40, 2004, 2006, 69, 2006) > 0, "the tapered column below the base");

        clear(2020, 2000, 2030, 2010);
        fill(2020, 70, 2000, 2030, 70, 2010, Blocks.STONE);
        // The same setup on stone returns false and places nothing anywhere in the region.
        assertFalse(iceSpike(at(2025, 90, 2005)));
        assertEquals(0, count(Blocks.f_50354_, 2020, 40, 2000, 2030, 100, 2010));
    }

    @Test
    void erodedBadlandsRaiseNoSpireColumns() throws Exception {
        // A detached chunk, so the test never touches the level.
        ProtoChunk chunk = new ProtoChunk(new ChunkPos(0, 0), -64, 384);
        Method extension = SurfaceSystem.class.getDeclaredMethod("erodedBadlandsExtension", ChunkAccess.class, int.class, int.class, int.class);
        extension.setAccessible(true);
        for (int x = 0; x < 16; x++) {
            // Runs the private extension for each x in the chunk at z 5, passing 70 as the last
            // argument. Every block from 71 to 89 above it must stay m_60795_.
            extension.invoke(new SurfaceSystem(), chunk, x, 5, 70);
        }
        for (int x = 0; x < 16; x++) {
            for (int y = 71; y < 90; y++) {
                assertTrue(chunk.m_8055_(at(x, y, 5)).m_60795_(), "spire at " + x + " " + y);
            }
        }
    }

    private static List<BlockPos> heightmapPositions(Heightmap.Types type, int x, int z) {
        // The origin's y is 0 and the seed is fixed at 1; positions come back in the order the
        // placement yields them.
        return new HeightmapPlacement(type).getPositions(new PlacementContext(level), RandomSource.m_216335_(1L), at(x, 0, z)).toList();
    }

    @Test
    void heightmapPlacementFindsTheTopAndTheCaveFloor() {
        clear(3000, 3000, 3000, 3000);
        fill(3000, 60, 3000, 3000, 100, 3000, Blocks.STONE);
        // Stone 60..100 with an air cave at 80..89. Placement answers the air just above each
        // solid run: 101 on top, and 80 on the cave floor.
        fill(3000, 80, 3000, 3000, 89, 3000, Blocks.f_50016_);
        assertEquals(List.of(at(3000, 101, 3000), at(3000, 80, 3000)), heightmapPositions(Heightmap.Types.WORLD_SURFACE_WG, 3000, 3000));
        // This heightmap type gives only the top surface, not the cave floor.
        assertEquals(List.of(at(3000, 101, 3000)), heightmapPositions(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, 3000, 3000));
    }

    @Test
    void heightmapPlacementTakesAtMostTenSurfacesAndNoneInAnEmptyColumn() {
        clear(3010, 3000, 3010, 3000);
        // The floors are -60, -44, ... 148, which is 14 slabs each 6 tall, with tops at -54
        // through 154.
        for (int floor = -60; floor < 160; floor += 16) {
            fill(3010, floor, 3000, 3010, floor + 5, 3000, Blocks.STONE);
        }
        List<BlockPos> positions = heightmapPositions(Heightmap.Types.OCEAN_FLOOR, 3010, 3000);
        assertEquals(10, positions.size());
        assertEquals(at(3010, 154, 3000), positions.get(0));
        // Of the 14 surfaces only the highest 10 are taken, highest first: 154 down to 154 - 9 ×
        // 16 = 10.
        assertEquals(at(3010, 10, 3000), positions.get(9));

        clear(3020, 3000, 3020, 3000);
        // A column of only air yields no positions.
        assertEquals(List.of(), heightmapPositions(Heightmap.Types.MOTION_BLOCKING, 3020, 3000));
    }

    private static int freeTreeHeight(BlockPos origin, int treeHeight, OptionalInt minHeight) throws Exception {
        Method free = TreeFeature.class.getDeclaredMethod("getMaxFreeTreeHeight", net.minecraft.world.level.LevelSimulatedReader.class,
                int.class, BlockPos.class, TreeConfiguration.class);
        free.setAccessible(true);
        // Uses TreeFeature's private method through reflection. The feature is built with a null
        // codec, and minHeight goes into TreeConfiguration.MinimumSize.
        return (int) free.invoke(new TreeFeature(null), level, treeHeight, origin,
                new TreeConfiguration(new TreeConfiguration.MinimumSize(minHeight)));
    }

    @Test
    void treeFreeHeightIsCheckedOverThreeByThree() throws Exception {
        clear(4000, 4000, 4002, 4002);
        // A stone floor under the 3x3 around the trunk column at 4001, 4001.
        fill(4000, 69, 4000, 4002, 69, 4002, Blocks.STONE);
        assertEquals(6, freeTreeHeight(at(4001, 70, 4001), 6, OptionalInt.empty()));

        // One stone block beside the trunk column, 4 above the origin, drops the free height from
        // 6 to 2. With a minimum size of 3 the answer becomes 0.
        level.m_7731_(at(4002, 74, 4001), Blocks.STONE.m_49966_(), 2);
        assertEquals(2, freeTreeHeight(at(4001, 70, 4001), 6, OptionalInt.empty()));
        assertEquals(0, freeTreeHeight(at(4001, 70, 4001), 6, OptionalInt.of(3)));
    }

    @Test
    void skyIslandsBelowHeight180AreRaised() {
        Set<Integer> heights = new HashSet<>();
        for (int i = 0; i < 20; i++) {
            // Chunk (1, 2) with an original height of 90, repeated 20 times; one height must
            // result, within 180..307.
            int y = new IslandStructure(IslandPlacement.SKY).generatePieces(new ChunkPos(1, 2), 90).m_123342_();
            assertTrue(y >= 180 && y <= 307, "y " + y);
            heights.add(y);
        }
        assertEquals(1, heights.size(), "the same start gives the same height: " + heights);
        // At 200 the height is kept, and x and z are the chunk's corner plus 8: 1 × 16 + 8 = 24
        // and 2 × 16 + 8 = 40.
        assertEquals(at(24, 200, 40), new IslandStructure(IslandPlacement.SKY).generatePieces(new ChunkPos(1, 2), 200));

        Set<Integer> spread = new HashSet<>();
        // Every original height from 0 to 179 must land in 180..307, spread over more than 80
        // distinct values.
        for (int original = 0; original < 180; original++) {
            int y = new IslandStructure(IslandPlacement.SKY).generatePieces(new ChunkPos(-4, 9), original).m_123342_();
            assertTrue(y >= 180 && y <= 307, "y " + y);
            spread.add(y);
        }
        assertTrue(spread.size() > 80, "original heights 0..179 spread over many heights: " + spread);
    }

    @Test
    void occultismMixinIsAppliedToPlacedFeature() {
        assertEquals("PlacedFeature", PlacedFeature.class.getSimpleName());
        // the mixin's own class info records each application of it
        assertEquals(List.of(List.of("net/minecraft/world/level/levelgen/placement/PlacedFeature")),
                ClassInfo.forName("com.velvavex.mixin.occultism.PlacedFeatureMixin").getAppliedMixins().stream()
                        .map(mixin -> mixin.getTargetClasses()).toList());
    }

    @Test
    void dynamicLeavesStayInTheDarkAndNeverGrowIntoStone() {
        clear(5000, 5000, 5000, 5000);
        DynamicLeavesBlock leaves = new DynamicLeavesBlock(new LeavesProperties(13));
        // Stone 10 blocks above the leaves at y 70.
        fill(5000, 80, 5000, 5000, 80, 5000, Blocks.STONE);
        level.m_7731_(at(5000, 70, 5000), leaves.m_49966_(), 2);
        // The leaves are not removed and are still in place afterwards.
        assertFalse(leaves.removeIfLightIsInadequate(leaves.m_49966_(), level, at(5000, 70, 5000), RandomSource.m_216335_(1L)));
        assertTrue(leaves.hasAdequateLight(leaves.m_49966_(), level, new LeavesProperties(15), at(5000, 70, 5000)));
        assertTrue(level.m_8055_(at(5000, 70, 5000)).m_60713_(leaves));

        // The stone block itself is unsuitable, while the air just above it is suitable.
        assertFalse(leaves.isLocationSuitableForNewLeaves(level, new LeavesProperties(13), at(5000, 80, 5000)));
        assertTrue(leaves.isLocationSuitableForNewLeaves(level, new LeavesProperties(13), at(5000, 81, 5000)));
    }

    @Test
    void generatedTreesDoNotReplaceProtectedStone() {
        JoCode code = new JoCode();
        // With true passed, stone and deepslate are refused and Blocks.f_50127_ is accepted.
        assertFalse(code.isReplaceable(Blocks.STONE.m_49966_(), true));
        assertFalse(code.isReplaceable(Blocks.DEEPSLATE.m_49966_(), true));
        assertTrue(code.isReplaceable(Blocks.f_50127_.m_49966_(), true));
    }

    @Test
    void coniferTopperStopsUnderAProtectedBlock() {
        clear(5010, 5000, 5011, 5000);
        DynamicLeavesBlock leaves = new DynamicLeavesBlock(new LeavesProperties(13));
        ConiferTopperGenFeature topper = new ConiferTopperGenFeature();
        GenFeatureConfiguration config = new GenFeatureConfiguration(leaves);
        // Stone at 92 sits two blocks above the end point at 90. postGenerate returns false and
        // leaves 91 as air.
        level.m_7731_(at(5010, 92, 5000), Blocks.STONE.m_49966_(), 2);
        assertFalse(topper.postGenerate(config, new PostGenerationContext(level, List.of(at(5010, 85, 5000), at(5010, 90, 5000)))));
        assertTrue(level.m_8055_(at(5010, 91, 5000)).m_60795_());

        // An open column from the end point at 90 gets leaves at 91, 92 and 93.
        assertTrue(topper.postGenerate(config, new PostGenerationContext(level, List.of(at(5011, 90, 5000)))));
        assertEquals(3, count(leaves, 5011, 91, 5000, 5011, 93, 5000));
    }

    @Test
    void groundFinderAlsoReturnsTheCaveFloor() {
        clear(5020, 5000, 5020, 5000);
        fill(5020, 30, 5000, 5020, 70, 5000, Blocks.STONE);
        fill(5020, 41, 5000, 5020, 50, 5000, Blocks.f_50016_);
        // Unlike heightmap placement, which answers the air above, the finder answers the solid
        // tops: 70 for the top, and 40 under the cave at 41..50.
        List<BlockPos> ground = new OverworldGroundFinder().findGround(level, at(5020, 100, 5000), Heightmap.Types.WORLD_SURFACE_WG);
        assertEquals(2, ground.size());
        assertTrue(ground.containsAll(List.of(at(5020, 70, 5000), at(5020, 40, 5000))));
    }

    private static boolean snowFalls(BlockPos pos) {
        // Snow falls where the biome at that position has precipitation and m_198906_(pos) is
        // false.
        Biome biome = level.m_204166_(pos).m_203334_();
        return biome.hasPrecipitation() && !biome.m_198906_(pos);
    }

    /**
     * A column in the corner of a chunk whose biome lets snow fall from y 60 to 110, searched outward from
     * 6000, 6000 in 64-block steps; cleared, then stone from 60 to 100 with a cave of air from 80 to 89.
     */
    private static BlockPos caveColumnWhereItSnows(int corner) {
        // Tries 400 columns, 20 per row, 64 blocks apart. corner shifts x by 16 each, so the four
        // snow tests pick different columns for the same r. For example, r = 21 and corner 2 give
        // x 6000 + 64 + 32 = 6096 and z 6064.
        for (int r = 0; r < 400; r++) {
            int x = 6000 + 64 * (r % 20) + corner * 16;
            int z = 6000 + 64 * (r / 20);
            // Snow must fall at all three heights, covering the top at 101 and the cave floor at
            // 80.
            if (snowFalls(at(x, 110, z)) && snowFalls(at(x, 80, z)) && snowFalls(at(x, 60, z))) {
                clear(x, z, x, z);
                fill(x, 60, z, x, 100, z, Blocks.STONE);
                fill(x, 80, z, x, 89, z, Blocks.f_50016_);
                // Returns y 0, so callers reach the surfaces with m_6630_(101) and m_6630_(80).
                return at(x, 0, z);
            }
        }
        // Fails the calling test if none of the 400 columns qualifies.
        throw new AssertionError("no snowy column found");
    }

    private static int snowLayers(BlockPos pos) {
        BlockState state = level.m_8055_(pos);
        // Any block other than Blocks.f_50125_ counts as 0 layers.
        return state.m_60713_(Blocks.f_50125_) ? state.getValue(SnowLayerBlock.LAYERS) : 0;
    }

    @Test
    void snowAndFreezeAndTheSnowModsFeatureCoverTheTopAndTheCaveFloor() {
        BlockPos column = caveColumnWhereItSnows(0);
        // The vanilla feature at the first column leaves one layer on the top surface and one on
        // the cave floor.
        new SnowAndFreezeFeature(NoneFeatureConfiguration.CODEC).m_142674_(
                new FeaturePlaceContext<>(level, RandomSource.m_216335_(1L), column, NoneFeatureConfiguration.INSTANCE));
        assertEquals(1, snowLayers(column.m_6630_(101)));
        assertEquals(1, snowLayers(column.m_6630_(80)));

        BlockPos other = caveColumnWhereItSnows(1);
        // The snow mod's hook does the same on a second column and reports success.
        assertTrue(Hooks.placeFeature(new FeaturePlaceContext<>(level, RandomSource.m_216335_(1L), other, NoneFeatureConfiguration.INSTANCE)));
        assertEquals(1, snowLayers(other.m_6630_(101)));
        assertEquals(1, snowLayers(other.m_6630_(80)));
    }

    @Test
    void whileItSnowsDoSnowPilesSnowOnACoveredFloor() {
        BlockPos column = caveColumnWhereItSnows(2);
        // The finally block turns rain back off even if doSnow throws, so later tests start
        // without rain.
        level.setRaining(true);
        try {
            WorldTickHandler.doSnow(level, column.m_122032_());
            WorldTickHandler.doSnow(level, column.m_122032_());
        } finally {
            level.setRaining(false);
        }
        // Two calls give two layers on both the top and the cave floor.
        assertEquals(2, snowLayers(column.m_6630_(101)));
        assertEquals(2, snowLayers(column.m_6630_(80)));
    }

    @Test
    void doSnowIsLeftToTheSnowModInABlizzardOrWithoutRain() {
        BlockPos column = caveColumnWhereItSnows(3);
        // Without rain, one call adds a layer on top only; the cave floor stays bare.
        WorldTickHandler.doSnow(level, column.m_122032_());
        assertEquals(1, snowLayers(column.m_6630_(101)));
        assertEquals(0, snowLayers(column.m_6630_(80)));

        level.setRaining(true);
        // The value under CoreModule.BLIZZARD_STRENGTH is set to 2 here and back to 0 in the
        // finally block. The top goes from 1 to 2 layers and the cave floor stays at 0.
        level.m_46469_().m_46170_(CoreModule.BLIZZARD_STRENGTH).m_151489_(2, game.server);
        try {
            WorldTickHandler.doSnow(level, column.m_122032_());
        } finally {
            level.m_46469_().m_46170_(CoreModule.BLIZZARD_STRENGTH).m_151489_(0, game.server);
            level.setRaining(false);
        }
        assertEquals(2, snowLayers(column.m_6630_(101)));
        assertEquals(0, snowLayers(column.m_6630_(80)));
    }
}
