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

/** A start without TerraBlender, on a config file a person edited: one good value, two refused. */
class ModStartWithoutOptionalModsTest {
    private static final ByteArrayOutputStream OUT = new ByteArrayOutputStream();
    private static Main game;

    @BeforeAll
    static void start() throws Exception {
        Path dir = Files.createTempDirectory("velvavex-start");
        Path config = Files.createDirectories(dir.resolve("config"));
        Files.writeString(config.resolve("velvavex-common.toml"), """
                ["Exact Spawn Configuration"]
                spawn_coordinates = ["12345,100.5,64,200,0"]
                ["Night Manager"]
                targetless_despawn_timeout = -5
                ["Monster AI"]
                natural_spawn_follow_range_multiplier = 3.0
                """);
        System.setProperty("standin.configDir", config.toString());
        System.setProperty("standin.without", "terrablender,biomesoplenty");
        PrintStream console = System.out;
        System.setOut(new PrintStream(OUT, true));
        try {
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
        assertTrue(game.server.getCommands().getDispatcher().getRoot().getChild("oretelem") != null);
        assertTrue(OUT.toString().contains("TerraBlender not detected, skipping Overworld region registration"));
        assertTrue(Regions.get(RegionType.OVERWORLD).isEmpty());
    }

    @Test
    void refusedEntriesFallBackAndGoodOnesAreReadBack() {
        assertEquals(List.of("12345,100,64,200,90.0", "-987654321,0,70,0,-45.5"), Config.SPAWN_COORDINATES.get());
        assertEquals(1200, Config.TARGETLESS_DESPAWN_TIMEOUT.get());
        assertEquals(3.0, Config.NATURAL_FOLLOW_RANGE_MULTIPLIER.get());
    }
}
