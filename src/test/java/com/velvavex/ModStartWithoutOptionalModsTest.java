/*
 * Starts the game at seed 1 with TerraBlender and Biomes O' Plenty left out, on a config file
 * written beforehand. It checks that the TerraBlender commands and regions are absent and that the
 * config values are corrected at load. It also checks that the corrected values are written back
 * to the file.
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

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.velvavex.config.Config;

import net.minecraft.client.main.Main;
import terrablender.api.RegionType;
import terrablender.api.Regions;

/** A start without TerraBlender, on a config file a person edited: a malformed spawn entry, two numbers out of range. */
class ModStartWithoutOptionalModsTest {
    private static final ByteArrayOutputStream OUT = new ByteArrayOutputStream();
    private static Main game;
    private static Path config;

    @BeforeAll
    static void start() throws Exception {
        Path dir = Files.createTempDirectory("velvavex-start");
        config = Files.createDirectories(dir.resolve("config"));
        // The first spawn entry is the one expected to be refused, and both numbers lie outside
        // their allowed ranges.
        Files.writeString(config.resolve("velvavex-common.toml"), """
                ["Exact Spawn Configuration"]
                spawn_coordinates = ["12345,100.5,64,200,0", "1,40,90,-30,0"]
                ["Night Manager"]
                targetless_despawn_timeout = -5
                ["Monster AI"]
                natural_spawn_follow_range_multiplier = 12.0
                """);
        System.setProperty("standin.configDir", config.toString());
        // Names the mods the game starts without.
        System.setProperty("standin.without", "terrablender,biomesoplenty");
        PrintStream console = System.out;
        System.setOut(new PrintStream(OUT, true));
        try {
            // Seed 1 matches the first field of the remaining entry "1,40,90,-30,0".
            game = Main.start(dir.resolve("world"), 1L);
        } finally {
            System.setOut(console);
        }
    }

    @AfterAll
    static void stop() {
        game.stop();
    }

    @Test
    void terraBlenderCommandsAndRegionsAreLeftOut() {
        assertNull(game.server.getCommands().getDispatcher().getRoot().getChild("tbregion"));
        assertNull(game.server.getCommands().getDispatcher().getRoot().getChild("regionbiomes"));
        // Commands that don't need TerraBlender are still registered.
        assertTrue(game.server.getCommands().getDispatcher().getRoot().getChild("oretelem") != null);
        assertTrue(OUT.toString().contains("TerraBlender not detected, skipping Overworld region registration"));
        assertTrue(Regions.get(RegionType.OVERWORLD).isEmpty());
    }

    @Test
    void refusedListEntriesAreDroppedAndNumbersClampedThenWrittenBack() throws Exception {
        assertEquals(List.of("1,40,90,-30,0"), Config.SPAWN_COORDINATES.get());
        // Entry x 40 and z -30 become block centres, 40.5 and -29.5, with y 90 kept as it is.
        assertEquals(List.of(40.5, 90.0, -29.5), List.of(game.player.getX(), game.player.getY(), game.player.getZ()));
        // -5 is clamped to 0, which turns the targetless despawn off.
        assertEquals(0, Config.TARGETLESS_DESPAWN_TIMEOUT.get());
        // 12.0 is clamped to 10.0.
        assertEquals(10.0, Config.NATURAL_FOLLOW_RANGE_MULTIPLIER.get());
        String toml = Files.readString(config.resolve("velvavex-common.toml"));
        // The corrected values are written back into the same file.
        assertTrue(toml.contains("spawn_coordinates = [\"1,40,90,-30,0\"]"), toml);
        assertTrue(toml.contains("targetless_despawn_timeout = 0"), toml);
        assertTrue(toml.contains("natural_spawn_follow_range_multiplier = 10.0"), toml);
    }
}
