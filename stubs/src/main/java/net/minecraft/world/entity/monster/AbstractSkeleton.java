// Plain stand-in for the game: written from the mod's callers, not the real thing.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class AbstractSkeleton extends Monster {
    protected AbstractSkeleton(EntityType<? extends AbstractSkeleton> type, Level level) {
        super(type, level);
    }

    /** Burns in daylight. */
    @Override
    protected void aiStep() {
        if (isSunBurnTick()) {
            setSecondsOnFire(8);
        }
        super.aiStep();
    }
}
