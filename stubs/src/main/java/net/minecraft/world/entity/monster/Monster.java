// Plain stand-in for the game: written from the mod's callers, not the real thing.
package net.minecraft.world.entity.monster;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.ServerLevelAccessor;

public class Monster extends PathfinderMob {
    protected Monster(EntityType<? extends Monster> type, Level level) {
        super(type, level);
    }

    /** Monsters hunt players. */
    @Override
    protected void registerGoals() {
        f_21346_.addGoal(1, new NearestAttackableTargetGoal<>(this, Player.class, true));
    }

    /** The spawn-rule check every monster type uses: not on Peaceful, dark enough, on a solid block. */
    public static boolean checkMonsterSpawnRules(EntityType<? extends Monster> type, ServerLevelAccessor level,
            MobSpawnType reason, BlockPos pos, RandomSource random) {
        return level.m_46791_() != Difficulty.PEACEFUL && isDarkEnoughToSpawn(level, pos, random)
                && level.m_8055_(pos.m_7495_()).canOcclude();
    }

    /** No block light at all, and the sky's light less the sky's darkness at most a random 0..7. */
    public static boolean isDarkEnoughToSpawn(ServerLevelAccessor level, BlockPos pos, RandomSource random) {
        return level.getBrightness(LightLayer.BLOCK, pos) == 0
                && level.getBrightness(LightLayer.SKY, pos) - level.m_6018_().getSkyDarken() <= random.m_188503_(8);
    }
}
