/*
 * Starts one game at seed 7 with a fresh temporary world and config directory, with biomesoplenty
 * excluded through a system property. Both tests then check the overworld region registry and the
 * replies to two chat commands against that single running game, which is stopped after all tests
 * have run.
 */
package com.velvavex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import net.minecraft.client.main.Main;
import terrablender.api.Region;
import terrablender.api.RegionType;
import terrablender.api.Regions;

/** TerraBlender loaded, Biomes O' Plenty left out: one region, with the game's own surface biomes. */
class RegionWithoutBiomesOPlentyTest {
    private static Main game;

    @BeforeAll
    static void start() throws Exception {
        Path dir = Files.createTempDirectory("velvavex-nobop");
        System.setProperty("standin.configDir", dir.resolve("config").toString());
        System.setProperty("standin.without", "biomesoplenty");
        game = Main.start(dir.resolve("world"), 7L);
    }

    @AfterAll
    static void stop() {
        game.stop();
    }

    @Test
    void oneRegionAtWeightEightyCoversTheWorld() {
        // The weights must form exactly one entry of 80, so any second registered overworld region
        // makes the list longer and fails.
        assertEquals(List.of(80), Regions.get(RegionType.OVERWORLD).stream().map(Region::getWeight).toList());
        List<String> report = game.chatAfter("/tbregion");
        assertTrue(report.get(1).contains("idx=0 name=velvavex:overworld_primary weight=80"), report.get(1));
        assertEquals("Registered overworld regions:\n  idx=0 weight=80 name=velvavex:overworld_primary", report.get(2));
    }

    @Test
    void regionBiomesFindsNoBiomesOPlentySurfaces() {
        String report = game.chatAfter("/regionbiomes").get(0);
        // Both biomesoplenty surfaces must be listed with a count of 0, while minecraft:desert
        // must be listed with a count other than 0.
        assertTrue(report.contains("biomesoplenty:dryland = 0") && report.contains("biomesoplenty:lush_desert = 0"), report);
        assertTrue(report.contains("minecraft:desert = "), report);
        assertTrue(!report.contains("minecraft:desert = 0"), report);
    }
}
