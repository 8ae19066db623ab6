/*
 * Starts the game once at seed 12345 with every mod present, capturing standard output during
 * start. It then checks that all commands are registered, that commands answer and report
 * mistakes, and that worldgen entries were registered. It also checks that common setup registered
 * the network channel and three regions, that the default config was written, and that the player
 * was placed at the configured spawn.
 */
package com.velvavex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.velvavex.client.ModifiedChunkClientCache;
import com.velvavex.network.ModifiedChunkAddPacket;
import com.velvavex.network.NetworkHandler;

import net.minecraft.client.main.Main;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import terrablender.api.RegionType;
import terrablender.api.Regions;

/** The mod started as Forge starts it, with every stand-in mod loaded, on the seed the default config names. */
class ModStartTest {
    /**
     * Holds only what was printed while the game started, read later to find the TerraBlender
     * message.
     */
    private static final ByteArrayOutputStream OUT = new ByteArrayOutputStream();
    private static Path config;
    private static Main game;

    @BeforeAll
    static void start() throws Exception {
        Path dir = Files.createTempDirectory("velvavex-start");
        config = dir.resolve("config");
        System.setProperty("standin.configDir", config.toString());
        PrintStream console = System.out;
        // Output is redirected only around Main.start; the finally restores the console even if
        // start fails.
        System.setOut(new PrintStream(OUT, true));
        try {
            game = Main.start(dir.resolve("world"), 12345L);
        } finally {
            System.setOut(console);
        }
    }

    @AfterAll
    static void stop() {
        game.stop();
    }

    @Test
    void everyCommandIsRegisteredWithTerraBlenderLoaded() {
        // All 14 command roots, including the two that need TerraBlender, must exist on the
        // dispatcher.
        for (String name : List.of("structures", "locate-structures", "climate", "climatescan", "biomesample",
                "density", "orecount", "orescan", "orescan2", "oretelem", "densitytelem", "cm", "tbregion",
                "regionbiomes")) {
            assertNotNull(game.server.getCommands().getDispatcher().getRoot().getChild(name), name);
        }
    }

    @Test
    void commandsAnswerAndMistakesAreReported() {
        // Resetting first means the status reflects an empty tally regardless of what start
        // generated.
        game.chatAfter("/oretelem reset");
        assertTrue(game.chatAfter("/oretelem status").get(0).startsWith("No telemetry data collected yet"));
        assertEquals(List.of("No ore scan is currently running."), game.chatAfter("/orescan cancel"));
        assertEquals("Unknown or incomplete command, see below for error", game.chatAfter("/nosuchcommand").get(0));
        // The second line of a parse error echoes the input with a marker at the point where
        // parsing stopped.
        assertEquals("orescan 0<--[HERE]", game.chatAfter("/orescan 0").get(1));
    }

    @Test
    void worldgenRegistersRanOnTheModBus() {
        assertTrue(BuiltInRegistries.FEATURE.keySet().contains(ResourceLocation.fromNamespaceAndPath("velvavex", "magma_crack")));
        assertTrue(BuiltInRegistries.STRUCTURE_PLACEMENT.keySet().contains(ResourceLocation.fromNamespaceAndPath("velvavex", "noise_based")));
    }

    @Test
    void commonSetupRegisteredTheChannelAndTheRegions() {
        assertTrue(OUT.toString().contains("TerraBlender detected, registering Overworld regions"));
        assertEquals(3, Regions.get(RegionType.OVERWORLD).size());
        long chunk = 7L;
        // A packet sent to the player lands in the client cache after one tick, which works only
        // if the channel was registered during common setup.
        NetworkHandler.sendToPlayer(game.player, new ModifiedChunkAddPacket(Level.f_46428_.m_135782_(), chunk));
        game.waitTicks(1);
        assertTrue(ModifiedChunkClientCache.isModified(Level.f_46428_.m_135782_(), chunk));
    }

    @Test
    void configIsWrittenWithDefaultsAndComments() throws Exception {
        String toml = Files.readString(config.resolve("velvavex-common.toml"));
        // The default list holds two spawn entries; the first field of the first one equals this
        // run's seed.
        assertTrue(toml.contains("spawn_coordinates = [\"12345,100,64,200,90.0\", \"-987654321,0,70,0,-45.5\"]"));
        assertTrue(toml.contains("#Set to 0 to disable the timeout."));
        assertTrue(toml.contains("targetless_despawn_timeout = 1200"));
        assertTrue(toml.contains("natural_spawn_follow_range_multiplier = 2.0"));
    }

    @Test
    void spawnMixinPlacesThePlayerAtTheConfiguredSpawn() {
        // The first default entry's x 100 and z 200 become block centres, 100.5 and 200.5, with y
        // 64 kept as it is.
        assertEquals(100.5, game.player.getX());
        assertEquals(64.0, game.player.getY());
        assertEquals(200.5, game.player.getZ());
    }
}
