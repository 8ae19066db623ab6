/*
 * Boots a game with the allurement and valkyrienskies ids listed in the standin.without property,
 * without writing a config file, on seed 777, which the other class's config does not list. Output
 * and error are sent to separate buffers that, unlike the other class, do not copy to the console.
 * The tests check that bows and boots are left alone apart from the reported missing enchantments,
 * and that the world spawn and the player's position are not changed.
 */
package com.velvavex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import net.minecraft.client.main.Main;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameRules;

/** Issue 8 with Allurement and Valkyrien Skies left out, on a seed the config does not list. */
class MonstersWithoutAllurementTest {
    private static final ByteArrayOutputStream OUT = new ByteArrayOutputStream();
    private static final ByteArrayOutputStream ERR = new ByteArrayOutputStream();
    private static Main game;
    private static ServerLevel level;

    @BeforeAll
    static void start() throws Exception {
        Path dir = Files.createTempDirectory("velvavex-monsters");
        // Only the directory path is given; no config file is written into it.
        System.setProperty("standin.configDir", dir.resolve("config").toString());
        System.setProperty("standin.without", "allurement,valkyrienskies");
        // Replaced before Main.start so startup output is also captured.
        System.setOut(new PrintStream(OUT, true));
        System.setErr(new PrintStream(ERR, true));
        game = Main.start(dir.resolve("world"), 777L);
        level = game.server.m_129783_();
    }

    @AfterAll
    static void stop() {
        game.stop();
    }

    @Test
    void missingEnchantmentsAreReportedAndTheGearLeftUnchanged() {
        // All 800 joins run in one server task; the count is returned through join.
        int punchBows = game.server.submit(() -> {
            int bows = 0;
            for (int i = 0; i < 400; i++) {
                Mob skeleton = EntityType.SKELETON.create(level);
                Mob zombie = EntityType.ZOMBIE.create(level);
                level.addFreshEntity(skeleton);
                level.addFreshEntity(zombie);
                ItemStack bow = skeleton.getItemBySlot(EquipmentSlot.MAINHAND);
                if (!bow.isEmpty()) {
                    // A geared bow may carry only punch at level 1, as launch is missing.
                    assertEquals(Map.of(BuiltInRegistries.ENCHANTMENT.m_7745_(ResourceLocation.parse("minecraft:punch")), 1),
                            bow.enchantments());
                    bows++;
                }
                // Zombies never get boots here, since the shockwave enchantment is missing.
                assertTrue(zombie.getItemBySlot(EquipmentSlot.FEET).isEmpty());
            }
            return bows;
        }).join();
        // About 1 in 80 of 400 is 5, so 30 is far above what chance should give.
        assertTrue(punchBows < 30, "about 1 in 80 of 400 skeletons get punch, not " + punchBows);
        assertTrue(ERR.toString().contains("Enchantment not found: allurement:launch"));
        assertTrue(ERR.toString().contains("Shockwave enchantment not found: allurement:shockwave"));
    }

    @Test
    void anUnlistedSeedKeepsTheSpawn() {
        // The same game rule reads 10 here, where the configured seed sets it to 0.
        assertEquals(10, level.m_46469_().m_46215_(GameRules.f_46147_));
        assertFalse(OUT.toString().contains("Set world spawn"));
        assertFalse(OUT.toString().contains("Teleported player"));
        // The player stays at the centre of the level's m_220360_ block in x and z.
        assertEquals(level.m_220360_().m_123341_() + 0.5, game.player.getX());
        assertEquals(level.m_220360_().m_123343_() + 0.5, game.player.getZ());
    }
}
