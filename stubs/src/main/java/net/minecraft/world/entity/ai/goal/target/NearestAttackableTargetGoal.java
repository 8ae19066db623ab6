// Plain stand-in for the game: written from the mod's callers, not the real thing.
package net.minecraft.world.entity.ai.goal.target;

import java.util.Comparator;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.targeting.TargetingConditions;

/**
 * Targets the nearest living entity of a type that meets the conditions within the mob's follow range,
 * and drops a target that no longer meets them. The mod reads targetType and swaps targetConditions by
 * reflection.
 */
public class NearestAttackableTargetGoal<T extends LivingEntity> extends Goal {
    private final Mob mob;
    private final Class<T> targetType;
    private TargetingConditions targetConditions;

    public NearestAttackableTargetGoal(Mob mob, Class<T> targetType, boolean mustSee) {
        this.mob = mob;
        this.targetType = targetType;
        TargetingConditions conditions = new TargetingConditions();
        this.targetConditions = mustSee ? conditions : conditions.m_148355_();
    }

    @Override
    public void tick() {
        LivingEntity target = mob.getTarget();
        if (targetType.isInstance(target) && !targetConditions.test(mob, target)) {
            mob.setTarget(null);
        }
        if (mob.getTarget() == null) {
            double range = mob.getAttributeValue(Attributes.FOLLOW_RANGE);
            mob.m_9236_().getEntitiesOfClass(targetType, mob.getBoundingBox().inflate(range, range, range)).stream()
                    .filter(candidate -> targetConditions.test(mob, candidate))
                    .min(Comparator.comparingDouble(mob::distanceTo))
                    .ifPresent(mob::setTarget);
        }
    }
}
