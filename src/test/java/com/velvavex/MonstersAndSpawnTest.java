/*
 * Boots one game for the whole class in a temporary directory, with a config holding two spawn
 * entries and a 40-tick targetless despawn timeout. Console output is teed into LOG from before
 * startup so tests can search log lines. World changes go to the server thread through get and
 * run, which submit the work and block on join, and time moves on with game.waitTicks. All tests
 * share one level, one player and one config, so most of them teleport the player to their own
 * area far from the others, and several discard their mobs or restore settings before returning.
 */
package com.velvavex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

import org.joml.Vector3d;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.valkyrienskies.core.api.ships.LoadedServerShip;
import org.valkyrienskies.mod.common.VSGameUtilsKt;

import com.velvavex.config.Config;

import net.minecraft.client.main.Main;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.Skeleton;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.MobSpawnEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.Event;

/** Issue 8: monsters, spawners, light, sunburn, line of sight, exact spawn, the two monster settings, airships. */
class MonstersAndSpawnTest {
    /**
     * Filled by both Tee streams for the whole run, so log() also sees lines written during
     * startup; it is locked on itself because output and error may be written from different
     * threads.
     */
    private static final ByteArrayOutputStream LOG = new ByteArrayOutputStream();
    /**
     * Built directly from the Watcher constructor with the CREATURE category and a 0.6 by 1.8
     * size; it serves both to create watchers and as the non-monster type in the placement check.
     */
    private static final EntityType<Watcher> WATCHER = new EntityType<>(Watcher::new, MobCategory.CREATURE, 0.6F, 1.8F);
    private static Main game;
    private static ServerLevel level;
    /**
     * Holds x, y, z and yaw read right after start, before any test moves the player, so the spawn
     * test can check where joining placed the player.
     */
    private static double[] joinedAt;

    /** A creature (not a monster) that wants to see the player it targets. */
    static class Watcher extends PathfinderMob {
        Watcher(EntityType<Watcher> type, Level level) {
            super(type, level);
        }

        @Override
        protected void registerGoals() {
            // No super call, so this single goal at priority 1 is the watcher's only source of a
            // target; its true argument asks that the target be seen.
            f_21346_.addGoal(1, new NearestAttackableTargetGoal<>(this, Player.class, true));
        }
    }

    /** A zombie that also hunts skeletons, in sight only. */
    static class Hunter extends Zombie {
        Hunter(Level level) {
            super(EntityType.ZOMBIE, level);
        }

        @Override
        protected void registerGoals() {
            // The zombie's own goals are replaced, so a hunter can target only skeletons; the
            // sight test expects the one behind the wall to stay without a target while a zombie
            // sees the player through it.
            f_21346_.addGoal(1, new NearestAttackableTargetGoal<>(this, Skeleton.class, true));
        }
    }

    @BeforeAll
    static void start() throws Exception {
        Path dir = Files.createTempDirectory("velvavex-monsters");
        Path config = Files.createDirectories(dir.resolve("config"));
        // The first entry's seed is larger than a long can hold and must be rejected; the second
        // matches the 12345L seed given to Main.start, so its position 100,64,200 and yaw 90.0 are
        // expected to apply.
        Files.writeString(config.resolve("velvavex-common.toml"), """
                ["Exact Spawn Configuration"]
                spawn_coordinates = ["99999999999999999999,1,2,3,0", "12345,100,64,200,90.0"]
                ["Night Manager"]
                targetless_despawn_timeout = 40
                """);
        // Set before Main.start so the file written above is in the directory the game is given.
        System.setProperty("standin.configDir", config.toString());
        // Output and error are replaced before the game starts, so the startup lines about the
        // spawn entries are captured.
        System.setOut(new PrintStream(new Tee(System.out), true));
        System.setErr(new PrintStream(new Tee(System.err), true));
        game = Main.start(dir.resolve("world"), 12345L);
        level = game.server.m_129783_();
        // Read here, before any test runs, because later tests teleport the player.
        joinedAt = new double[] {game.player.getX(), game.player.getY(), game.player.getZ(), game.player.getYRot()};
    }

    @AfterAll
    static void stop() {
        game.stop();
    }

    /** Writes to the console and keeps a copy. */
    private static final class Tee extends OutputStream {
        private final PrintStream console;

        Tee(PrintStream console) {
            this.console = console;
        }

        @Override
        public void write(int b) {
            console.write(b);
            synchronized (LOG) {
                LOG.write(b);
            }
        }
    }

    /**
     * Returns the whole capture since startup, decoded with the default charset; the lock keeps a
     * writer from changing the buffer mid-copy.
     */
    private static String log() {
        synchronized (LOG) {
            return LOG.toString();
        }
    }

    /**
     * Runs the work on the server through submit and waits on join, so the result is only seen
     * after the work has run; tests use it and run for every read or change of the level.
     */
    private static <T> T get(Supplier<T> work) {
        return game.server.submit(work).join();
    }

    private static void run(Runnable work) {
        game.server.submit(work).join();
    }

    private static void set(int x, int y, int z, Block block) {
        level.m_7731_(new BlockPos(x, y, z), block.m_49966_(), 3);
    }

    /**
     * The position is set before addFreshEntity so the mob joins at that spot and anything
     * reacting to the join sees it there; this must be called inside get or run.
     */
    private static <T extends Mob> T add(T mob, double x, double y, double z) {
        mob.m_6021_(x, y, z);
        level.addFreshEntity(mob);
        return mob;
    }

    @Test
    void aCreeperBreaksNoBlocksWhileOtherExplosionsDo() {
        // The player stands one block from the creeper so it ignites; the stone two blocks past
        // the creeper lies within reach of a blast.
        Creeper creeper = get(() -> {
            game.player.teleportTo(500.5, 200, 500.5);
            set(503, 200, 500, Blocks.STONE);
            return add(EntityType.CREEPER.create(level), 501.5, 200, 500.5);
        });
        // After 40 ticks the creeper must have exploded and been removed, while the stone stays.
        game.waitTicks(40);
        assertTrue(creeper.isRemoved());
        assertSame(Blocks.STONE, get(() -> level.m_8055_(new BlockPos(503, 200, 500)).m_60734_()));
        // An explosion with no source, at the same spot with power 3, must still remove the stone,
        // so only creeper blasts keep blocks.
        run(() -> level.explode(null, 501.5, 200, 500.5, 3.0F));
        assertTrue(get(() -> level.m_46859_(new BlockPos(503, 200, 500))));
    }

    @Test
    void aboutOneJoiningSkeletonOrZombieInTwentyGetsGearThatNeverDrops() {
        // Everything runs in one server task, so no tick passes between the 2000 joins; 1000
        // rounds of one skeleton and one zombie give an expected 100 geared mobs at 1 in 20.
        List<Mob> geared = get(() -> {
            List<Mob> result = new ArrayList<>();
            for (int i = 0; i < 1000; i++) {
                Skeleton skeleton = add(EntityType.SKELETON.create(level), 2000.5, 100, 2000.5);
                Zombie zombie = add(EntityType.ZOMBIE.create(level), 2000.5, 100, 2000.5);
                ItemStack bow = skeleton.getItemBySlot(EquipmentSlot.MAINHAND);
                if (!bow.isEmpty()) {
                    assertSame(Items.f_42411_, bow.getItem());
                    // A geared bow may carry launch, punch or both, but nothing else.
                    assertTrue(Set.of(enchantment("allurement:launch"), enchantment("minecraft:punch"))
                            .containsAll(bow.enchantments().keySet()));
                    result.add(skeleton);
                }
                ItemStack boots = zombie.getItemBySlot(EquipmentSlot.FEET);
                if (!boots.isEmpty()) {
                    assertSame(Items.f_42471_, boots.getItem());
                    // Geared boots must carry shockwave at level 1 and no other enchantment.
                    assertEquals(Map.of(enchantment("allurement:shockwave"), 1), boots.enchantments());
                    result.add(zombie);
                }
            }
            return result;
        });
        assertTrue(geared.stream().anyMatch(Skeleton.class::isInstance) && geared.stream().anyMatch(Zombie.class::isInstance));
        // The window 50 to 150 keeps the expected 100 with room for chance.
        assertTrue(geared.size() > 50 && geared.size() < 150, "about 1 in 20 of 2000, not " + geared.size());
        // Every mob in the box is killed, and no item entity is expected there afterwards.
        run(() -> level.getEntitiesOfClass(Mob.class, new AABB(1990, 90, 1990, 2010, 110, 2010)).forEach(Mob::kill));
        assertTrue(get(() -> level.getEntitiesOfClass(ItemEntity.class, new AABB(1990, 90, 1990, 2010, 110, 2010))).isEmpty());
    }

    /**
     * Parses the id and looks it up in the enchantment registry with m_7745_.
     */
    private static Enchantment enchantment(String id) {
        return BuiltInRegistries.ENCHANTMENT.m_7745_(ResourceLocation.parse(id));
    }

    @Test
    void clientSideJoinsAndReloadsFromDiskAreSkipped() {
        // Each round covers both cases: a join posted on the client level from the test thread,
        // and a join on the server flagged as loaded from disk by the third argument. With gear at
        // 1 in 20, 200 unskipped joins would all come out bare only with a chance of 0.95^200,
        // about 0.00004.
        Level client = game.minecraft.f_91073_;
        for (int i = 0; i < 200; i++) {
            Zombie zombie = new Zombie(EntityType.ZOMBIE, client);
            MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(zombie, client));
            assertTrue(zombie.getItemBySlot(EquipmentSlot.FEET).isEmpty());
            Zombie reloaded = EntityType.ZOMBIE.create(level);
            run(() -> MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(reloaded, level, true)));
            assertTrue(reloaded.getItemBySlot(EquipmentSlot.FEET).isEmpty());
        }
    }

    @Test
    void spawnersIgnoreLightExceptOnPeacefulWhileNaturalSpawnsKeepTheRule() {
        BlockPos lit = new BlockPos(800, 251, 800);
        BlockPos covered = new BlockPos(850, 241, 850);
        // Night at 18000, and the covered spot gets stone directly below and above it so it stays
        // dark for the natural rule.
        run(() -> {
            level.setDayTime(18000);
            set(850, 240, 850, Blocks.STONE);
            set(850, 242, 850, Blocks.STONE);
        });
        // The spawner goes at the position m_7495_ gives for lit, and its eight torches light the
        // area.
        litSpawner(lit.m_7495_());
        // The spawner rule must pass despite the torch light, while the natural rule at the same
        // lit spot fails and passes only at the dark covered one.
        assertTrue(rule(MobSpawnType.SPAWNER, lit));
        assertFalse(rule(MobSpawnType.NATURAL, lit));
        assertTrue(rule(MobSpawnType.NATURAL, covered));
        // The Forge placement event is expected to give DEFAULT beside the lit spawner and ALLOW
        // twelve blocks further along z; a natural spawn and a spawner spawn of the non-monster
        // WATCHER both stay at DEFAULT.
        assertEquals(Event.Result.DEFAULT, placementCheck(EntityType.ZOMBIE, MobSpawnType.SPAWNER, lit));
        assertEquals(Event.Result.ALLOW, placementCheck(EntityType.ZOMBIE, MobSpawnType.SPAWNER, lit.m_7918_(0, 0, 12)));
        assertEquals(Event.Result.DEFAULT, placementCheck(EntityType.ZOMBIE, MobSpawnType.NATURAL, covered));
        assertEquals(Event.Result.DEFAULT, placementCheck(WATCHER, MobSpawnType.SPAWNER, covered));
        // 25 ticks are expected to be enough for the spawner to produce at least one zombie.
        game.waitTicks(25);
        assertTrue(spawnerZombies(800) > 0);

        // On peaceful, both the spawner rule and a second lit spawner must give no zombies.
        run(() -> game.server.setDifficulty(Difficulty.PEACEFUL));
        litSpawner(new BlockPos(900, 250, 900));
        assertFalse(rule(MobSpawnType.SPAWNER, lit));
        game.waitTicks(25);
        // Difficulty is put back to NORMAL before the assertion, so the shared level returns to
        // normal even when the count check fails.
        run(() -> game.server.setDifficulty(Difficulty.NORMAL));
        assertEquals(0, spawnerZombies(900));
    }

    /** A zombie spawner with torches around it, so every spot it may spawn on has block light above 7. */
    private static void litSpawner(BlockPos pos) {
        run(() -> {
            // The player stands six blocks along z from the spawner, outside the torch grid.
            game.player.teleportTo(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 6.5);
            // Offsets -4, 0 and 4 in both axes give nine torch spots; the centre one is then
            // replaced by the spawner, leaving eight torches.
            for (int dx = -4; dx <= 4; dx += 4) {
                for (int dz = -4; dz <= 4; dz += 4) {
                    set(pos.m_123341_() + dx, pos.m_123342_(), pos.m_123343_() + dz, Blocks.TORCH);
                }
            }
            level.setSpawner(pos, EntityType.ZOMBIE);
        });
    }

    private static boolean rule(MobSpawnType spawnType, BlockPos pos) {
        // Asks Monster.checkMonsterSpawnRules about a zombie on the server thread, using the
        // level's m_213780_ as the random source.
        return get(() -> Monster.checkMonsterSpawnRules(EntityType.ZOMBIE, level, spawnType, pos, level.m_213780_()));
    }

    private static long spawnerZombies(int at) {
        // For at = 800 the box spans x and z 795 to 806 and y 244 to 256; zombies of any other
        // spawn type are left out of the count.
        return get(() -> level.getEntitiesOfClass(Zombie.class, new AABB(at - 5, 244, at - 5, at + 6, 256, at + 6)).stream()
                .filter(z -> z.getSpawnType() == MobSpawnType.SPAWNER).count());
    }

    private static Event.Result placementCheck(EntityType<?> type, MobSpawnType spawnType, BlockPos pos) {
        return get(() -> {
            // The event is built and posted by hand, so the result is whatever the handlers set,
            // DEFAULT when none sets one.
            MobSpawnEvent.SpawnPlacementCheck event = new MobSpawnEvent.SpawnPlacementCheck(type, level, spawnType, pos);
            MinecraftForge.EVENT_BUS.post(event);
            return event.getResult();
        });
    }

    @Test
    void atNoonASpawnerZombieDoesNotBurnWhileANaturalOneDoes() {
        // Day time 6000 is noon; the player is placed about ten blocks from both spawn spots.
        run(() -> {
            level.setDayTime(6000);
            game.player.teleportTo(1202.5, 250, 1210.5);
        });
        Zombie fromSpawner = get(() -> SpawnPlacements.spawn(EntityType.ZOMBIE, level, MobSpawnType.SPAWNER, new BlockPos(1200, 250, 1200)));
        Zombie natural = get(() -> SpawnPlacements.spawn(EntityType.ZOMBIE, level, MobSpawnType.NATURAL, new BlockPos(1204, 250, 1200)));
        // Three ticks are expected to be enough for the natural zombie to catch fire in the sun,
        // while the spawner one stays unburnt.
        game.waitTicks(3);
        assertFalse(fromSpawner.isOnFire());
        assertTrue(natural.isOnFire());
    }

    @Test
    void aMonsterSeesThePlayerThroughAWallOthersDoNot() {
        // At night the player stands at x 600.5; a stone wall at x 603 runs from y 249 to 253 and
        // z 596 to 606, so mobs at x 606.5 are behind it and those at 598.5 or 600.5 are on the
        // player's side.
        run(() -> {
            level.setDayTime(18000);
            game.player.teleportTo(600.5, 250, 600.5);
            for (int y = 249; y <= 253; y++) {
                for (int z = 596; z <= 606; z++) {
                    set(603, y, z, Blocks.STONE);
                }
            }
        });
        Zombie zombie = get(() -> add(EntityType.ZOMBIE.create(level), 606.5, 250, 600.5));
        Watcher hidden = get(() -> add(WATCHER.create(level), 606.5, 250, 602.5));
        Watcher inSight = get(() -> add(WATCHER.create(level), 598.5, 250, 600.5));
        Skeleton skeleton = get(() -> add(EntityType.SKELETON.create(level), 600.5, 250, 604.5));
        Hunter hunterBehind = get(() -> add(new Hunter(level), 606.5, 250, 604.5));
        Hunter hunterInSight = get(() -> add(new Hunter(level), 598.5, 250, 604.5));
        game.waitTicks(2);
        // The zombie behind the wall must target the player and report line of sight, while the
        // watcher behind the same wall must do neither.
        assertSame(game.player, zombie.getTarget());
        assertTrue(get(() -> zombie.getSensing().hasLineOfSight(game.player)));
        assertNull(hidden.getTarget());
        assertFalse(get(() -> hidden.getSensing().hasLineOfSight(game.player)));
        assertSame(game.player, inSight.getTarget());
        assertNull(hunterBehind.getTarget());
        // The hunter on the open side targets the skeleton, but the one behind the wall does not.
        assertSame(skeleton, hunterInSight.getTarget());
        // The six mobs are removed so they cannot join other tests on the shared level.
        run(() -> List.of(zombie, hidden, inSight, skeleton, hunterBehind, hunterInSight).forEach(Mob::discard));
    }

    @Test
    void naturalMonstersFollowTwiceAsFarAndLeaveAfterTheTimeoutWithoutATarget() {
        // A 65 by 65 stone floor at y 250 under the player at night gives natural monsters room to
        // spawn within 32 blocks.
        run(() -> {
            level.setDayTime(18000);
            game.player.teleportTo(1600.5, 251, 1600.5);
            for (int x = 1568; x <= 1632; x++) {
                for (int z = 1568; z <= 1632; z++) {
                    set(x, 250, z, Blocks.STONE);
                }
            }
        });
        Monster natural = null;
        // Polls one tick at a time for up to 200 ticks until a naturally spawned monster appears
        // on the floor.
        for (int i = 0; i < 200 && natural == null; i++) {
            game.waitTicks(1);
            natural = get(() -> level.getEntitiesOfClass(Monster.class, new AABB(1568, 250, 1568, 1633, 253, 1633)).stream()
                    .filter(m -> m.getSpawnType() == MobSpawnType.NATURAL).findFirst().orElse(null));
        }
        // A natural monster follows 32 blocks, twice the 16 the spawner zombie keeps.
        assertEquals(32.0, natural.getAttributeValue(Attributes.FOLLOW_RANGE));

        // At x 1645 the zombie stands 44.5 blocks from the player, beyond the 32-block follow
        // range, while the one at 1610 is 9.5 blocks away.
        Zombie targetless = get(() -> SpawnPlacements.spawn(EntityType.ZOMBIE, level, MobSpawnType.NATURAL, new BlockPos(1645, 251, 1600)));
        Zombie fromSpawner = get(() -> SpawnPlacements.spawn(EntityType.ZOMBIE, level, MobSpawnType.SPAWNER, new BlockPos(1645, 251, 1600)));
        Zombie hunting = get(() -> SpawnPlacements.spawn(EntityType.ZOMBIE, level, MobSpawnType.NATURAL, new BlockPos(1610, 251, 1600)));
        assertEquals(16.0, fromSpawner.getAttributeValue(Attributes.FOLLOW_RANGE));
        // With the timeout at 40 ticks, the targetless zombie is still there after 30 and gone
        // after 45, while the spawner one and the hunting one stay.
        game.waitTicks(30);
        assertFalse(targetless.isRemoved());
        game.waitTicks(15);
        assertTrue(targetless.isRemoved());
        assertFalse(fromSpawner.isRemoved() || hunting.isRemoved());

        // A timeout of 0 must keep a targetless natural zombie for 50 ticks; 40 is put back before
        // the assertion so the shared config is restored even when it fails.
        Config.TARGETLESS_DESPAWN_TIMEOUT.set(0);
        Zombie kept = get(() -> SpawnPlacements.spawn(EntityType.ZOMBIE, level, MobSpawnType.NATURAL, new BlockPos(1645, 251, 1600)));
        game.waitTicks(50);
        Config.TARGETLESS_DESPAWN_TIMEOUT.set(40);
        assertFalse(kept.isRemoved());
        // Every monster in the area is removed afterwards so it does not carry over.
        run(() -> level.getEntitiesOfClass(Monster.class, new AABB(1560, 240, 1560, 1650, 260, 1650)).forEach(Mob::discard));
    }

    @Test
    void theConfiguredSeedSetsTheSpawnAndAnOverflowingSeedIsSkipped() {
        // Only the second entry counts, so the overflowing one is logged as invalid and one
        // override is reported.
        assertTrue(log().contains("Invalid spawn coordinate entry: 99999999999999999999,1,2,3,0"));
        assertTrue(log().contains("Loaded 1 spawn coordinate overrides"));
        // The level's m_220360_ must equal the configured 100,64,200, and the game rule read via
        // f_46147_ must be 0.
        assertEquals(new BlockPos(100, 64, 200), level.m_220360_());
        assertEquals(0, level.m_46469_().m_46215_(GameRules.f_46147_));
        // The joining player is expected at the centre of the configured block, 100.5 and 200.5,
        // with yaw 90.0.
        assertEquals(List.of(100.5, 64.0, 200.5, 90.0), List.of(joinedAt[0], joinedAt[1], joinedAt[2], joinedAt[3]));
    }

    @Test
    void aPlayerWithoutRespawnPointIsBroughtBackOnLoginAndARespawnAwayIsLogged() {
        // m_9158_ is called with a null position before the teleport; a login event must then
        // bring the player back to the configured spot with yaw 90, and m_8961_ must return it.
        run(() -> {
            game.player.m_9158_(Level.f_46428_, null, 0.0F, false, false);
            game.player.teleportTo(500, 70, 500);
            MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(game.player));
        });
        assertEquals(List.of(100.5, 64.0, 200.5), playerPosition());
        assertEquals(90.0F, game.player.getYRot());
        assertEquals(new BlockPos(100, 64, 200), game.player.m_8961_());
        // Once m_8961_ holds a position, a second login leaves the player where the teleport put
        // it.
        run(() -> {
            game.player.teleportTo(500, 70, 500);
            MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(game.player));
        });
        assertEquals(List.of(500.0, 70.0, 500.0), playerPosition());

        run(() -> {
            // m_8733_ moves the level to 0,70,0 just for the respawn event and is called again
            // with the configured 100,64,200 and 90.0 in the same task, so later tests see the
            // configured values; the respawn must log a mismatch naming the configured position.
            game.player.m_9158_(Level.f_46428_, null, 0.0F, false, false);
            level.m_8733_(new BlockPos(0, 70, 0), 0.0F);
            MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(game.player));
            level.m_8733_(new BlockPos(100, 64, 200), 90.0F);
        });
        assertTrue(log().contains("World spawn mismatch on respawn! Expected: BlockPos{x=100, y=64, z=200}"), log());
    }

    @Test
    void aShipFallenBelowTheBottomIsRescuedWithItsPlayerWhoIsPulledBackInTheWindow() {
        LoadedServerShip[] ships = get(() -> {
            // The player starts 1.5 blocks above the first ship, made at y -100; the second ship,
            // at y -80, must be left where it is.
            game.player.teleportTo(300, -98.5, 300);
            var world = VSGameUtilsKt.getShipObjectWorld(game.server);
            return new LoadedServerShip[] {world.createShip("minecraft:overworld", new Vector3d(300, -100, 300), 5, 3, 5),
                    world.createShip("minecraft:overworld", new Vector3d(400, -80, 400), 5, 3, 5)};
        });
        // Polls for up to 20 ticks until the first ship's y is no longer below zero.
        for (int i = 0; i < 20 && ships[0].getTransform().getPositionInWorld().y() < 0; i++) {
            game.waitTicks(1);
        }
        // The first ship is expected at y 319 with x and z kept, and the player at y 320.5 above
        // the same x and z.
        assertEquals(new Vector3d(300, 319, 300), ships[0].getTransform().getPositionInWorld());
        assertEquals(-80.0, ships[1].getTransform().getPositionInWorld().y());
        assertEquals(List.of(300.0, 320.5, 300.0), playerPosition());
        // Two ticks after a teleport away, the player must be back at the same spot above the
        // rescued ship.
        run(() -> game.player.teleportTo(1000, 320, 1000));
        game.waitTicks(2);
        assertEquals(List.of(300.0, 320.5, 300.0), playerPosition());
    }

    private static List<Double> playerPosition() {
        // Read on the server thread so the three coordinates come from the same moment.
        return get(() -> List.of(game.player.getX(), game.player.getY(), game.player.getZ()));
    }
}
