// Plain stand-in for the game: written from the mod's callers, not the real thing.
package net.minecraft.world.entity.ai.targeting;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;

/** When a mob may target an entity: alive, not itself, within its follow range, and (unless ignored) in sight. */
public class TargetingConditions {
    private boolean checkLineOfSight = true;

    /** A copy of these conditions. */
    public TargetingConditions m_148354_() {
        TargetingConditions copy = new TargetingConditions();
        copy.checkLineOfSight = this.checkLineOfSight;
        return copy;
    }

    /** Stops requiring line of sight; returns this. */
    public TargetingConditions m_148355_() {
        this.checkLineOfSight = false;
        return this;
    }

    public boolean test(Mob mob, LivingEntity target) {
        return target != mob && target.isAlive() && mob.distanceTo(target) <= mob.getAttributeValue(Attributes.FOLLOW_RANGE)
                && (!checkLineOfSight || mob.getSensing().hasLineOfSight(target));
    }
}
