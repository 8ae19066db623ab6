// Plain stand-in for the game: written from the mod's callers, not the real thing.
package net.minecraft.world.level;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.entity.monster.Monster;

/**
 * Natural monster spawning: each tick, while the level has fewer than 20 natural monsters, one try per
 * player at a random column 16 to 32 blocks away in a loaded chunk, from a random height within 16 of the player's down
 * to the first solid floor (at most 16 blocks), where the spot and the block above it are air. A zombie,
 * skeleton or creeper spawns there with MobSpawnType.NATURAL when the placement check passes: in the
 * open that is at night, out of reach of block light.
 */
public final class NaturalSpawner {
    private static final int MAX_MONSTERS = 20;
    private static final int MIN_DISTANCE = 16;
    private static final int MAX_DISTANCE = 32;
    private static final int SEARCH = 16;
    private static final List<EntityType<? extends Monster>> MONSTERS = List.of(EntityType.ZOMBIE, EntityType.SKELETON,
            EntityType.CREEPER);

    private NaturalSpawner() {
    }

    public static void spawnForPlayers(ServerLevel level) {
        long monsters = level.getAllEntities().stream()
                .filter(e -> e instanceof Monster m && m.getSpawnType() == MobSpawnType.NATURAL).count();
        RandomSource random = level.m_213780_();
        for (ServerPlayer player : level.players()) {
            int dx = random.m_216332_(-MAX_DISTANCE, MAX_DISTANCE);
            int dz = random.m_216332_(-MAX_DISTANCE, MAX_DISTANCE);
            BlockPos pos = player.m_20183_().m_7918_(dx, random.m_216332_(-SEARCH, SEARCH), dz);
            if (monsters >= MAX_MONSTERS || dx * dx + dz * dz < MIN_DISTANCE * MIN_DISTANCE || !level.hasChunkAt(pos)) {
                continue;
            }
            for (int i = 0; i < SEARCH && !level.m_8055_(pos.m_7495_()).canOcclude(); i++) {
                pos = pos.m_7495_();
            }
            EntityType<? extends Monster> type = MONSTERS.get(random.m_188503_(MONSTERS.size()));
            if (level.m_46859_(pos) && level.m_46859_(pos.m_6630_(1))
                    && SpawnPlacements.checkSpawnRules(type, level, MobSpawnType.NATURAL, pos, random)) {
                SpawnPlacements.spawn(type, level, MobSpawnType.NATURAL, pos);
                monsters++;
            }
        }
    }
}
