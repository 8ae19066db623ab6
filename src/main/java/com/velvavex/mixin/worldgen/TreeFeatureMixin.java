package com.velvavex.mixin.worldgen;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.LevelSimulatedReader;
import net.minecraft.world.level.levelgen.feature.TreeFeature;
import net.minecraft.world.level.levelgen.feature.configurations.TreeConfiguration;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Makes the tree's free height depend on a 3x3 area, not just the single column.
 */
@Mixin(TreeFeature.class)
public class TreeFeatureMixin {
    
    /**
     * Cancellable at HEAD; the value set here replaces the vanilla result.
     */
    @Inject(method = "getMaxFreeTreeHeight", at = @At("HEAD"), cancellable = true)
    private void adjustHeight(LevelSimulatedReader pLevel, int pTreeHeight, BlockPos pPos, TreeConfiguration config, CallbackInfoReturnable<Integer> cir) {
        final BlockPos.MutableBlockPos checkPos = new BlockPos.MutableBlockPos();
        
        // Check a 3x3 column above the origin, layer by layer
        for (int layer = 1; layer <= pTreeHeight + 1; layer++) {
            // Checks layers 1 to pTreeHeight + 1 across a 3x3 area centred on pPos.
            for (int x = -1; x <= 1; x++) {
                for (int z = -1; z <= 1; z++) {
                    // Get the position to check
                    checkPos.m_122154_(pPos, x, layer, z);
                    
                    // Check if it's not a free position
                    if (!TreeFeature.m_67272_(pLevel, checkPos)) {
                        // Set max height based on which layer has blocking blocks
                        int maxHeight = Math.max(0, layer - 2); // Ensure we don't return negative values
                        
                        // If we have a minimum height and the calculated height is less than the minimum,
                        // return 0 to trigger failure
                        if (config.f_68191_.m_68295_().isPresent() && maxHeight < config.f_68191_.m_68295_().getAsInt()) {
                            // If the config's optional value is present and above maxHeight, 0 is
                            // returned. Example: blocking at layer 5 gives maxHeight 3.
                            cir.setReturnValue(0);
                        } else if (maxHeight < pTreeHeight) {
                            cir.setReturnValue(maxHeight);
                        }
                        // Stops at the first blocking position. Lower layers and x/z offsets are
                        // checked first.
                        return;
                    }
                }
            }
        }
        
        // If no blocking blocks are found, the original method runs
    }
}
