package com.velvavex.mixin.dynamictrees;

import com.ferreusveritas.dynamictrees.systems.genfeature.ConiferTopperGenFeature;
import com.ferreusveritas.dynamictrees.systems.genfeature.GenFeatureConfiguration;
import com.ferreusveritas.dynamictrees.systems.genfeature.context.PostGenerationContext;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Prevents coniferous trees from performing topper generation when it would reach into protected blocks.
 * This mixin intercepts the postGenerate method and cancels it if the topper area is inside protected blocks.
 */
@Mixin(ConiferTopperGenFeature.class)
public class ConiferTopperGenFeatureMixin {

    /**
     * Intercepts postGenerate to prevent tree topper generation in protected blocks.
     * 
     * We inject at HEAD to cancel the method before it runs if the topper area is protected.
     */
    @Inject(method = "postGenerate", at = @At("HEAD"), cancellable = true, remap = false)
    private void preventTopperIntoStone(final GenFeatureConfiguration configuration, final PostGenerationContext context, CallbackInfoReturnable<Boolean> cir) {
        // Get the highest end point (where the topper will be placed)
        final List<BlockPos> endPoints = context.endPoints();
        // With no end points, the original method runs unchanged.
        if (endPoints.isEmpty()) {
            return; // Let original method run if no end points
        }

        final LevelAccessor level = context.level();
        
        // Find the highest endpoint (max Y value) where the topper will be placed
        final BlockPos highest = endPoints.stream()
            .max((a, b) -> Integer.compare(a.m_123342_(), b.m_123342_()))
            .orElse(null);
        
        if (highest == null) {
            return; // Let original method run if we can't determine highest point
        }

        // Check the area where the topper extends (3 blocks above the highest point)
        for (int i = 1; i <= 3; i++) {
            // Only the three blocks straight above the highest end point are checked. Blocks
            // beside that column are not checked.
            final BlockPos checkPos = highest.m_6630_(i);
            final BlockState existingState = level.m_8055_(checkPos);
            
            if (isProtectedBlock(existingState)) {
                // Setting the return value cancels the original method, so no topper is generated
                // and false is returned.
                cir.setReturnValue(false); // Prevent topper generation
                return;
            }
        }

        // If no protected blocks found, let the original method proceed
    }

    /**
     * Checks if a block is protected and should not be replaced by leaves.
     */
    private static boolean isProtectedBlock(BlockState state) {
        // This must match the tag check in DynamicLeavesProtectStoneMixin and
        // JoCodeProtectStoneMixin. Otherwise a block would be protected on one generation path but
        // not another.
        return state.m_204336_(BlockTags.f_13061_) ||
               state.m_204336_(BlockTags.f_13062_) ||
               state.m_204336_(BlockTags.f_144266_) ||
               state.m_204336_(BlockTags.f_144267_);
    }
}
