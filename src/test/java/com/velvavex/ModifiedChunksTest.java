/*
 * Starts one game at seed 42 and drives modified-chunk tracking end to end. Block placements by
 * the player mark chunks in ModifiedChunkData, and packets carry the marks to
 * ModifiedChunkClientCache. The tests cover saving to disk, /cm marking and flooding, the
 * per-region count, resync on dimension change and relog, and the overlay's line drawing. Server
 * work runs through onServer, while client effects are read after runClientWork or waitTicks.
 * Tests use chunks far enough apart that shared marks do not collide.
 */
package com.velvavex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.velvavex.client.ModifiedChunkClientCache;
import com.velvavex.data.ModifiedChunkData;

import net.minecraft.client.main.Main;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.network.simple.SimpleChannel;

/** Issue 4: place tracking, the store, /cm, the packets, the client cache and the overlay. */
class ModifiedChunksTest {
    /**
     * Dimension id that keys the client cache for overworld lookups.
     */
    private static final ResourceLocation OVERWORLD = Level.f_46428_.m_135782_();
    private static final BlockState STONE = Blocks.STONE.m_49966_();
    private static final BlockState TORCH = Blocks.TORCH.m_49966_();
    private static Main game;
    private static ServerLevel overworld;

    @BeforeAll
    static void start() throws Exception {
        Path dir = Files.createTempDirectory("velvavex-chunks");
        System.setProperty("standin.configDir", dir.resolve("config").toString());
        game = Main.start(dir.resolve("world"), 42L);
        overworld = game.server.m_129783_();
    }

    @AfterAll
    static void stop() {
        game.stop();
    }

    /**
     * Runs work on the server thread and waits for its result, so state is never read mid-tick
     * from the test thread.
     */
    private static <T> T onServer(Supplier<T> work) {
        return game.server.submit(work).join();
    }

    private static boolean place(BlockPos pos, BlockState state) {
        return onServer(() -> game.player.placeBlock(pos, state));
    }

    private static ModifiedChunkData.VisualState state(ServerLevel level, int chunkX, int chunkZ) {
        return onServer(() -> ModifiedChunkData.get(level).getVisualState(ChunkPos.m_45589_(chunkX, chunkZ)));
    }

    /**
     * Teleports to the centre of the chunk at y 70 before sending the command; chunk (10, 0) puts
     * the player at (168, 70, 8).
     */
    private static List<String> chatAt(int chunkX, int chunkZ, String command) {
        onServer(() -> {
            game.player.m_6021_(chunkX * 16 + 8, 70, chunkZ * 16 + 8);
            return null;
        });
        return game.chatAfter(command);
    }

    @Test
    void placementsMarkTheirChunksSaveAndReachTheClient() throws Exception {
        // (3, 70, 3) lies in chunk (0, 0), and (20, 70, 3) lies in chunk (1, 0).
        assertTrue(place(new BlockPos(3, 70, 3), STONE));
        assertTrue(place(new BlockPos(20, 70, 3), TORCH));
        assertEquals(STONE, onServer(() -> overworld.m_8055_(new BlockPos(3, 70, 3))));
        // Client work is counted by runClientWork; the two placements above leave 4 units.
        assertEquals(4, SimpleChannel.runClientWork(), "two add packets, each handled on the client's main thread");
        // (4, 70, 4) is again in chunk (0, 0), which is already marked.
        assertTrue(place(new BlockPos(4, 70, 4), STONE));
        assertEquals(0, SimpleChannel.runClientWork(), "a chunk already marked sends nothing");
        // x 40 is in chunk column 2, and z 15 and z 16 sit on either side of a chunk border, so
        // one call marks chunks (2, 0) and (2, 1).
        Map<BlockPos, BlockState> door = new LinkedHashMap<>();
        door.put(new BlockPos(40, 70, 15), STONE);
        door.put(new BlockPos(40, 70, 16), STONE);
        assertTrue(onServer(() -> game.player.placeBlocks(door)));
        // One tick lets the packets from the multi-block placement reach the client cache.
        game.waitTicks(1);
        for (int[] chunk : new int[][] {{0, 0}, {1, 0}, {2, 0}, {2, 1}}) {
            assertEquals(ModifiedChunkData.VisualState.AUTO, state(overworld, chunk[0], chunk[1]));
            assertTrue(ModifiedChunkClientCache.isAutoDetected(OVERWORLD, ChunkPos.m_45589_(chunk[0], chunk[1])));
        }

        onServer(() -> {
            game.server.saveAll();
            return null;
        });
        Path data = game.server.getWorldPath().resolve("data");
        CompoundTag saved = NbtIo.read(data.resolve("velvavex.dat")).getCompound("data");
        // The torch's chunk (1, 0) is stored only in the non-building list, while the stone chunks
        // are stored in the building list.
        List<Long> nonBuilding = Arrays.stream(saved.m_128467_("modified_chunks_non_building")).boxed().toList();
        List<Long> building = Arrays.stream(saved.m_128467_("modified_chunks_building")).boxed().toList();
        assertTrue(nonBuilding.contains(ChunkPos.m_45589_(1, 0)) && !building.contains(ChunkPos.m_45589_(1, 0)));
        assertTrue(building.containsAll(List.of(ChunkPos.m_45589_(0, 0), ChunkPos.m_45589_(2, 0), ChunkPos.m_45589_(2, 1))));
        assertFalse(nonBuilding.contains(ChunkPos.m_45589_(0, 0)));
        assertTrue(saved.contains("modified_chunks_manually_added") && saved.contains("modified_chunks_manually_removed"));
        // Loads the saved file again through a new storage on the same data folder, independent of
        // the live instance.
        ModifiedChunkData reloaded = new DimensionDataStorage(data)
                .m_164861_(ModifiedChunkData::new, ModifiedChunkData::new, "velvavex");
        // A chunk from the non-building list still reads back as AUTO.
        assertEquals(ModifiedChunkData.VisualState.AUTO, reloaded.getVisualState(ChunkPos.m_45589_(1, 0)));
    }

    @Test
    void cancelledPlacementsAndOtherEntitiesMarkNothing() {
        // (-40, 70, -40) lies in chunk (-3, -3), since floor(-40 / 16) is -3.
        BlockPos guarded = new BlockPos(-40, 70, -40);
        // This listener stays on the bus for the rest of the run, but it only cancels this one
        // position.
        MinecraftForge.EVENT_BUS.addListener(BlockEvent.EntityPlaceEvent.class, event -> {
            if (event.getPos().equals(guarded)) {
                event.setCanceled(true);
            }
        });
        assertFalse(place(guarded, TORCH));
        assertNotEquals(TORCH, onServer(() -> overworld.m_8055_(guarded)));
        assertEquals(ModifiedChunkData.VisualState.NONE, state(overworld, -3, -3));

        // A zombie's placement at (-60, 70, -60), in chunk (-4, -4), succeeds but must leave the
        // chunk unmarked.
        Zombie zombie = new Zombie(EntityType.ZOMBIE, overworld);
        assertTrue(onServer(() -> zombie.placeBlock(new BlockPos(-60, 70, -60), TORCH)));
        assertEquals(TORCH, onServer(() -> overworld.m_8055_(new BlockPos(-60, 70, -60))));
        assertEquals(ModifiedChunkData.VisualState.NONE, state(overworld, -4, -4));
    }

    @Test
    void cmMarksThePlayersChunkAndRefusesMistakes() {
        // Flood needs a tracked starting chunk, and chunk (10, 0) has no marks yet.
        assertEquals(List.of("Cannot flood from an untracked chunk at [10, 0]"), chatAt(10, 0, "/cm drop flood"));
        assertEquals(List.of("Marked chunk [10, 0] to keep"), chatAt(10, 0, "/cm keep"));
        assertEquals(ModifiedChunkData.VisualState.KEEP, state(overworld, 10, 0));
        assertTrue(ModifiedChunkClientCache.isManuallyAdded(OVERWORLD, ChunkPos.m_45589_(10, 0)));
        assertEquals(List.of("Chunk [10, 0] is already marked to keep"), chatAt(10, 0, "/cm keep"));
        assertEquals(List.of("Marked chunk [10, 0] to drop"), chatAt(10, 0, "/cm drop"));
        assertEquals(ModifiedChunkData.VisualState.DROP, state(overworld, 10, 0));
        assertTrue(ModifiedChunkClientCache.isManuallyRemoved(OVERWORLD, ChunkPos.m_45589_(10, 0)));
        assertEquals(List.of("Reset chunk [10, 0] to auto-detect"), chatAt(10, 0, "/cm reset"));
        assertEquals(ModifiedChunkData.VisualState.NONE, state(overworld, 10, 0));
        assertEquals(List.of("Chunk [10, 0] has no manual marking to reset"), chatAt(10, 0, "/cm reset"));

        // x 320, 336 and 368 lie in chunks 20, 21 and 23; flooding from 20 reaches 21, but not 23
        // across the untracked chunk 22.
        place(new BlockPos(320, 70, 8), STONE);
        place(new BlockPos(336, 70, 8), STONE);
        place(new BlockPos(368, 70, 8), STONE);
        assertEquals(List.of("Changed 2 chunk(s) from AUTO to KEEP"), chatAt(20, 0, "/cm keep flood"));
        assertEquals(ModifiedChunkData.VisualState.KEEP, state(overworld, 21, 0));
        assertEquals(ModifiedChunkData.VisualState.AUTO, state(overworld, 23, 0));

        // At permission level 1 the command is not available; the finally restores level 4 for
        // later tests.
        game.player.setPermissionLevel(1);
        try {
            assertEquals("Unknown or incomplete command, see below for error", chatAt(10, 0, "/cm keep").get(0));
        } finally {
            game.player.setPermissionLevel(4);
        }
    }

    @Test
    void dimensionChangeSyncsAndRegionsCountPerRegionFile() {
        ServerLevel nether = game.server.getLevel(Level.f_46429_);
        ResourceLocation netherId = Level.f_46429_.m_135782_();
        onServer(() -> {
            ModifiedChunkData data = ModifiedChunkData.get(nether);
            // Chunks (0, 0) and (31, 5) fall in region r.0.0 and chunk (32, 0) in r.1.0, 32 chunks
            // to a region; chunk (32000, 0) is reported as a shipyard chunk.
            for (int[] chunk : new int[][] {{0, 0}, {31, 5}, {32, 0}, {-1, -1}, {32000, 0}}) {
                data.markBuilding(ChunkPos.m_45589_(chunk[0], chunk[1]));
            }
            // After the removal, 4 chunks remain counted; the header's total includes the shipyard
            // chunk beside the 3 listed in regions.
            data.manuallyRemove(ChunkPos.m_45589_(-1, -1));
            return null;
        });
        // Marks made in the nether are not sent while the player is in another dimension.
        assertFalse(ModifiedChunkClientCache.isModified(netherId, ChunkPos.m_45589_(31, 5)));
        // Entering the nether must sync its auto and manual marks to the client.
        game.changeDimension(Level.f_46429_);
        try {
            assertEquals(netherId, game.minecraft.f_91073_.m_46472_().m_135782_());
            assertTrue(ModifiedChunkClientCache.isAutoDetected(netherId, ChunkPos.m_45589_(31, 5)));
            assertTrue(ModifiedChunkClientCache.isManuallyRemoved(netherId, ChunkPos.m_45589_(-1, -1)));
            assertEquals(List.of(
                    "Modified chunks by region (2 regions, 4 chunks):",
                    " r.0.0.mca: 2 chunks",
                    " r.1.0.mca: 1 chunks",
                    "Shipyard chunks (ignored): 1"), chatAt(0, 0, "/cm regions"));
        } finally {
            // Returning to the overworld in a finally keeps later tests in the expected dimension
            // even if an assertion fails.
            game.changeDimension(Level.f_46428_);
        }
    }

    @Test
    void relogClearsTheCacheAndSendsTheFullSet() {
        // (-200, 70, 200) lies in chunk (-13, 12), since floor(-12.5) is -13 and floor(12.5) is
        // 12.
        place(new BlockPos(-200, 70, 200), STONE);
        game.waitTicks(1);
        long chunk = ChunkPos.m_45589_(-13, 12);
        assertTrue(ModifiedChunkClientCache.isModified(OVERWORLD, chunk));
        game.logOut();
        // Logging out empties the cache, so the later check proves the login sent the full set
        // again.
        assertTrue(ModifiedChunkClientCache.getModifiedChunks(OVERWORLD).isEmpty());
        game.logIn();
        assertTrue(ModifiedChunkClientCache.isAutoDetected(OVERWORLD, chunk));
    }

    @Test
    void overlayDrawsEachStateInItsColourWithinRenderDistance() {
        // The overlay flag is a single toggle, so this call turns it on and the one at the end
        // turns it off.
        assertEquals(List.of("Modified chunk overlay enabled"), chatAt(100, 100, "/cm overlay"));
        assertTrue(linesDrawn().isEmpty(), "nothing tracked within render distance");

        // Chunk 100 is marked AUTO by the placement, chunk 102 KEEP and chunk 104 DROP.
        place(new BlockPos(1608, 70, 1608), STONE);
        chatAt(102, 100, "/cm keep");
        chatAt(104, 100, "/cm drop");
        // Chunks 100, 102 and 104 span world x 1600-1616, 1632-1648 and 1664-1680.
        List<BufferBuilder.Vertex> lines = linesDrawn();
        assertTrue(BufferUploader.drawn().stream().filter(b -> b.mode() == VertexFormat.Mode.LINES)
                .noneMatch(BufferBuilder.RenderedBuffer::depthTest), "outlines show through terrain");
        // Vertices are camera-relative, so the camera x is added back before each vertex is
        // grouped into 32-block bands from x 1600: band 0 is chunk 100, band 1 chunk 102, band 2
        // chunk 104.
        double cameraX = game.camera.m_90583_().f_82479_;
        Map<Integer, Set<List<Float>>> colours = lines.stream().collect(Collectors.groupingBy(
                v -> (int) Math.floor((v.x() + cameraX - 1600) / 32),
                Collectors.mapping(v -> List.of(v.r(), v.g(), v.b(), v.a()), Collectors.toSet())));
        // Each state draws in two shades, one at alpha 0.9 and one at 0.5: blue for AUTO, green
        // for KEEP and red for DROP.
        assertEquals(Map.of(
                0, Set.of(List.of(0.10F, 0.50F, 1.0F, 0.9F), List.of(0.10F, 0.30F, 0.8F, 0.5F)),
                1, Set.of(List.of(0.10F, 0.90F, 0.20F, 0.9F), List.of(0.10F, 0.70F, 0.15F, 0.5F)),
                2, Set.of(List.of(1.0F, 0.20F, 0.20F, 0.9F), List.of(0.80F, 0.15F, 0.15F, 0.5F))), colours);

        assertEquals(List.of("Modified chunk overlay disabled"), chatAt(104, 100, "/cm overlay"));
        assertTrue(linesDrawn().isEmpty());
    }

    private static List<BufferBuilder.Vertex> linesDrawn() {
        // Clears the recorded draws, renders one frame, and returns every vertex of the line
        // buffers drawn in that frame.
        BufferUploader.clearDrawn();
        game.renderFrame();
        return BufferUploader.drawn().stream().filter(b -> b.mode() == VertexFormat.Mode.LINES)
                .flatMap(b -> b.vertices().stream()).toList();
    }
}
