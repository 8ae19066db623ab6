package com.velvavex.mixin.monster;

import java.lang.reflect.Field;
import java.util.Set;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.goal.WrappedGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.ai.targeting.TargetingConditions;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Makes monsters always target players regardless of line-of-sight.
 *
 * Strategy: after Mob construction, reflectively swap the TargetingConditions on every
 * NearestAttackableTargetGoal that targets Player to a copy that has no LOS requirement.
 */
@Mixin(Mob.class)
public abstract class IgnoreLOSPlayerTargetMixin {

    @Shadow
    protected GoalSelector f_21346_;

    /**
     * Scan target goals after construction and neutralise LOS requirements for player targets.
     */
    @Inject(method = "<init>", at = @At("RETURN"))
    private void velvavex$modifyPlayerTargetGoals(EntityType<?> type, Level level, CallbackInfo ci) {
        Mob self = (Mob) (Object) this;
        // Returns for non-Monster mobs and whenever f_46443_ is set.
        if (!(self instanceof Monster) || level.f_46443_) {
            return;
        }

        // Runs after the constructor returns, so only goals present by then are changed.
        Set<WrappedGoal> goals = f_21346_.m_148105_();

        for (WrappedGoal wrapped : goals) {
            Goal goal = wrapped.m_26015_();
            if (!(goal instanceof NearestAttackableTargetGoal<?> natg)) {
                continue;
            }

            try {
                // NearestAttackableTargetGoal stores targetType as a private field
                java.lang.reflect.Field targetTypeField =
                        NearestAttackableTargetGoal.class.getDeclaredField("targetType");
                targetTypeField.setAccessible(true);
                Class<?> targetType = (Class<?>) targetTypeField.get(natg);

                // Exact match only. Goals targeting a Player subclass or a broader type are
                // untouched.
                if (targetType == Player.class) {
                    // Retrieve the existing conditions and clone them with LOS disabled
                    java.lang.reflect.Field condField =
                            NearestAttackableTargetGoal.class.getDeclaredField("targetConditions");
                    condField.setAccessible(true);
                    TargetingConditions existing = (TargetingConditions) condField.get(natg);
                    // The goal gets a new conditions object, and the one it held before is not
                    // modified.
                    condField.set(natg, existing.m_148354_().m_148355_()); // copy that ignores line of sight
                }
            } catch (ReflectiveOperationException ignored) {
                // Reflection failures are silently skipped.
            }
        }
    }
}
