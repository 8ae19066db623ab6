/*
 * Overrides the cloud height reported by every DimensionSpecialEffects instance, keeping NaN as
 * returned.
 */
package com.velvavex.mixin.sky;

import net.minecraft.client.renderer.DimensionSpecialEffects;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(DimensionSpecialEffects.class)
public abstract class CloudHeightMixin {
    /** Moves clouds to y=-80 in every dimension that has clouds (NaN means none). */
    @Inject(method = "getCloudHeight", at = @At("RETURN"), cancellable = true)
    private void darksky2$setCloudHeight(CallbackInfoReturnable<Float> cir) {
        // Reads the float that vanilla's method has already returned.
        float cloudHeight = cir.getReturnValueF();
        if (Float.isNaN(cloudHeight)) {
            return;
        }

        // Any non-NaN value is replaced, whatever height the dimension set.
        cir.setReturnValue(-80f);
    }
}
