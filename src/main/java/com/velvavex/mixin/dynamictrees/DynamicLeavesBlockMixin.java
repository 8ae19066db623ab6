package com.velvavex.mixin.dynamictrees;

import com.ferreusveritas.dynamictrees.block.leaves.DynamicLeavesBlock;
import com.ferreusveritas.dynamictrees.block.leaves.LeavesProperties;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Prevents DynamicLeavesBlock from removing leaves based on light levels,
 * so leaves never decay in dark areas.
 */
@Mixin(DynamicLeavesBlock.class)
public class DynamicLeavesBlockMixin {

    /**
     * Prevents leaves from being removed due to inadequate light levels.
     * 
     * We inject at HEAD to cancel the method entirely, preventing light-based decay.
     */
    @Inject(method = "removeIfLightIsInadequate", at = @At("HEAD"), cancellable = true, remap = false)
    private void neverRemoveLeavesForLight(BlockState state, LevelAccessor level, BlockPos pos, RandomSource rand, CallbackInfoReturnable<Boolean> cir) {
        // Never remove leaves due to light - always return false (not removed)
        cir.setReturnValue(false);
    }

    /**
     * Makes leaves always consider themselves to have adequate light.
     */
    @Inject(method = "hasAdequateLight", at = @At("HEAD"), cancellable = true, remap = false)
    private void alwaysHasAdequateLight(BlockState state, LevelAccessor level, LeavesProperties leavesProperties, BlockPos pos, CallbackInfoReturnable<Boolean> cir) {
        // Always return true - leaves always have adequate light, preventing decay
        cir.setReturnValue(true);
    }
}
