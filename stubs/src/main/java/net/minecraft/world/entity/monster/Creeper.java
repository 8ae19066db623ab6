// Plain stand-in for the game: written from the mod's callers, not the real thing.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

/** Swells while its target is within 3 blocks and explodes (radius 3) after 30 such ticks. */
public class Creeper extends Monster {
    private static final int FUSE = 30;
    private int swell;

    public Creeper(EntityType<? extends Creeper> type, Level level) {
        super(type, level);
    }

    @Override
    protected void aiStep() {
        super.aiStep();
        LivingEntity target = getTarget();
        swell = target != null && distanceTo(target) <= 3.0 ? swell + 1 : Math.max(0, swell - 1);
        if (swell >= FUSE) {
            level.explode(this, getX(), getY(), getZ(), 3.0F);
            discard();
        }
    }
}
