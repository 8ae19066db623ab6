package com.velvavex.mixin.dynamictrees;

import com.ferreusveritas.dynamictrees.worldgen.JoCode;

import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Prevents JoCode from replacing protected blocks during tree generation.
 */
@Mixin(JoCode.class)
public class JoCodeProtectStoneMixin {

    /**
     * Reports protected blocks as not replaceable.
     */
    @Inject(method = "isReplaceable", at = @At("HEAD"), cancellable = true, remap = false)
    private void protectStoneFromReplacement(BlockState state, boolean forWorldGen, CallbackInfoReturnable<Boolean> cir) {
        // This vetoes regardless of forWorldGen. Unprotected states fall through to the original
        // rule.
        if (isProtectedBlock(state)) {
            cir.setReturnValue(false);
        }
    }

    /**
     * Checks if a block is protected and should not be replaced by leaves.
     */
    private static boolean isProtectedBlock(BlockState state) {
        // This must match the tag lists in the other protection mixins.
        return state.m_204336_(BlockTags.f_13061_) ||
               state.m_204336_(BlockTags.f_13062_) ||
               state.m_204336_(BlockTags.f_144266_) ||
               state.m_204336_(BlockTags.f_144267_);
    }
}
