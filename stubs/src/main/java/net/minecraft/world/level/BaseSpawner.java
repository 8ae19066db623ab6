// Plain stand-in for the game: written from the mod's callers, not the real thing.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * A monster spawner at a position. While a player is within 16 blocks it counts down; at 0 it tries four
 * spots within 4 blocks (1 up or down) with room for a mob, each passing the placement check with
 * MobSpawnType.SPAWNER, while fewer than 6 mobs it spawned are about; then it waits 200 to 799 ticks.
 */
public class BaseSpawner {
    private static final int PLAYER_RANGE = 16;
    private static final int SPAWN_RANGE = 4;
    private static final int SPAWN_COUNT = 4;
    private static final int MAX_NEARBY = 6;

    private final BlockPos pos;
    private final EntityType<? extends Mob> type;
    private int spawnDelay = 20;

    public BaseSpawner(BlockPos pos, EntityType<? extends Mob> type) {
        this.pos = pos;
        this.type = type;
    }

    public BlockPos getPos() {
        return pos;
    }

    public void serverTick(ServerLevel level) {
        Vec3 centre = new Vec3(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5);
        if (level.players().stream().noneMatch(p -> p.position().distanceToSqr(centre) <= PLAYER_RANGE * PLAYER_RANGE)
                || --spawnDelay > 0) {
            return;
        }
        RandomSource random = level.m_213780_();
        spawnDelay = 200 + random.m_188503_(600);
        AABB around = new AABB(centre.x, centre.y, centre.z, centre.x, centre.y, centre.z)
                .inflate(SPAWN_RANGE * 2, SPAWN_RANGE, SPAWN_RANGE * 2);
        for (int i = 0; i < SPAWN_COUNT; i++) {
            long nearby = level.getEntitiesOfClass(Mob.class, around).stream()
                    .filter(mob -> mob.getType() == type && mob.getSpawnType() == MobSpawnType.SPAWNER).count();
            BlockPos spot = pos.m_7918_(random.m_216332_(-SPAWN_RANGE, SPAWN_RANGE), random.m_216332_(-1, 1),
                    random.m_216332_(-SPAWN_RANGE, SPAWN_RANGE));
            if (nearby < MAX_NEARBY && level.m_46859_(spot) && level.m_46859_(spot.m_6630_(1))
                    && SpawnPlacements.checkSpawnRules(type, level, MobSpawnType.SPAWNER, spot, random)) {
                SpawnPlacements.spawn(type, level, MobSpawnType.SPAWNER, spot);
            }
        }
    }
}
