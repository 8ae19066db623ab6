package com.velvavex.mixin.biome;

import net.minecraft.world.level.levelgen.SurfaceSystem;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Removes the spike columns that the eroded badlands surface extension generates.
 */
@Mixin(SurfaceSystem.class)
public class BadlandsSpikeMixin {
    
    /**
     * Disable badlands spike generation entirely.
     */
    @Inject(method = "erodedBadlandsExtension", at = @At("HEAD"), cancellable = true)
    private void disableBadlandsSpikes(CallbackInfo ci) {
        // Cancel the method before it generates any spikes
        ci.cancel();
    }
}
