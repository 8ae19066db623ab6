// Plain stand-in for Forge: written from the mod's callers, not the real thing.
package net.minecraftforge.event.entity.living;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraftforge.eventbus.api.Event;

public final class MobSpawnEvent {
    private MobSpawnEvent() {
    }

    /**
     * Posted when the game checks whether a mob may spawn at a position. Result ALLOW lets it spawn,
     * DENY stops it, DEFAULT keeps the game's own placement check.
     */
    @Event.HasResult
    public static class SpawnPlacementCheck extends Event {
        private final EntityType<?> entityType;
        private final ServerLevelAccessor level;
        private final MobSpawnType spawnType;
        private final BlockPos pos;

        public SpawnPlacementCheck(EntityType<?> entityType, ServerLevelAccessor level, MobSpawnType spawnType, BlockPos pos) {
            this.entityType = entityType;
            this.level = level;
            this.spawnType = spawnType;
            this.pos = pos;
        }

        public EntityType<?> getEntityType() {
            return entityType;
        }

        public ServerLevelAccessor getLevel() {
            return level;
        }

        public MobSpawnType getSpawnType() {
            return spawnType;
        }

        public BlockPos getPos() {
            return pos;
        }
    }

    /** Posted once when a mob is spawned (naturally, by a spawner, ...), before it joins the level. */
    public static class FinalizeSpawn extends Event {
        private final Mob mob;
        private final MobSpawnType spawnType;

        public FinalizeSpawn(Mob mob, MobSpawnType spawnType) {
            this.mob = mob;
            this.spawnType = spawnType;
        }

        public Mob getEntity() {
            return mob;
        }

        public MobSpawnType getSpawnType() {
            return spawnType;
        }
    }
}
