package com.velvavex.mixin.dynamictrees;

import com.ferreusveritas.dynamictrees.block.leaves.DynamicLeavesBlock;
import com.ferreusveritas.dynamictrees.block.leaves.LeavesProperties;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Prevents dynamic leaves from being placed into protected blocks.
 */
@Mixin(DynamicLeavesBlock.class)
public class DynamicLeavesProtectStoneMixin {

    /**
     * Prevents leaves from being placed into protected blocks.
     */
    @Inject(method = "isLocationSuitableForNewLeaves", at = @At("HEAD"), cancellable = true, remap = false)
    private void preventGrowthIntoStone(LevelAccessor level, LeavesProperties leavesProperties, BlockPos pos, CallbackInfoReturnable<Boolean> cir) {
        final BlockState existingState = level.m_8055_(pos);
        
        // This can only veto. When the block is not protected, the original check still decides,
        // so a location is never made suitable here.
        if (isProtectedBlock(existingState)) {
            cir.setReturnValue(false);
        }
        // Otherwise, let the original method continue
    }

    /**
     * Checks if a block is protected and should not be replaced by leaves.
     */
    private static boolean isProtectedBlock(BlockState state) {
        // Keep this identical to the tag checks in JoCodeProtectStoneMixin and
        // ConiferTopperGenFeatureMixin, so leaf placement, replacement and toppers agree.
        return state.m_204336_(BlockTags.f_13061_) ||
               state.m_204336_(BlockTags.f_13062_) ||
               state.m_204336_(BlockTags.f_144266_) ||
               state.m_204336_(BlockTags.f_144267_);
    }
}
