// Plain stand-in for the game: written from the mod's callers, not the real thing.
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.MobSpawnEvent;
import net.minecraftforge.eventbus.api.Event;

/** Whether a mob may spawn at a position. */
public final class SpawnPlacements {
    private SpawnPlacements() {
    }

    /**
     * Posts MobSpawnEvent.SpawnPlacementCheck: ALLOW spawns, DENY does not, DEFAULT keeps the type's own
     * rule (for monsters Monster.checkMonsterSpawnRules; other types may spawn).
     */
    @SuppressWarnings("unchecked")
    public static boolean checkSpawnRules(EntityType<?> type, ServerLevelAccessor level, MobSpawnType spawnType,
            BlockPos pos, RandomSource random) {
        MobSpawnEvent.SpawnPlacementCheck event = new MobSpawnEvent.SpawnPlacementCheck(type, level, spawnType, pos);
        MinecraftForge.EVENT_BUS.post(event);
        if (event.getResult() != Event.Result.DEFAULT) {
            return event.getResult() == Event.Result.ALLOW;
        }
        return type.getCategory() != MobCategory.MONSTER
                || Monster.checkMonsterSpawnRules((EntityType<? extends Monster>) type, level, spawnType, pos, random);
    }

    /** Makes the mob at the centre of the block, finalizes it as spawned that way and adds it to the level. */
    public static <T extends Mob> T spawn(EntityType<T> type, ServerLevelAccessor level, MobSpawnType spawnType, BlockPos pos) {
        T mob = type.create(level.m_6018_());
        mob.m_7678_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5, 0.0F, 0.0F);
        mob.finalizeSpawn(spawnType);
        level.m_6018_().addFreshEntity(mob);
        return mob;
    }
}
