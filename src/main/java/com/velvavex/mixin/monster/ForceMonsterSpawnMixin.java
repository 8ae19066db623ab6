package com.velvavex.mixin.monster;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.ServerLevelAccessor;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Forces monsters to spawn from spawners regardless of light level or spawn conditions.
 */
@Mixin(value = Monster.class, priority = 9999)
public abstract class ForceMonsterSpawnMixin {

    /**
     * Monster.checkMonsterSpawnRules is the vanilla light-level gate for all Monster subclasses.
     * Only the SPAWNER spawn type is affected; other spawn paths run unchanged.
     */
    @Inject(method = "checkMonsterSpawnRules", at = @At("HEAD"), cancellable = true)
    private static void velvavex$forceSpawnerRules(
            EntityType<? extends Monster> type,
            ServerLevelAccessor level,
            MobSpawnType reason,
            BlockPos pos,
            RandomSource random,
            CallbackInfoReturnable<Boolean> cir) {

        // Natural, command and other spawn types fall through to the vanilla check.
        if (reason != MobSpawnType.SPAWNER) {
            return;
        }
        // Keep the peaceful-difficulty guard from vanilla
        if (level.m_46791_() == Difficulty.PEACEFUL) {
            // Setting a return value at HEAD cancels the method, so peaceful still blocks spawner
            // monsters.
            cir.setReturnValue(false);
            return;
        }
        // Skip all light / sky-light checks for spawner entities
        cir.setReturnValue(true);
    }
}
