package com.velvavex.mixin.sky;

import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.Camera;
import net.minecraft.client.renderer.FogRenderer;
import net.minecraft.resources.ResourceKey;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.FogType;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Injects at TAIL of FogRenderer.setupFog to apply overworld depth fog.
 * Uses RenderSystem.setShaderFogStart/End to modify fog after vanilla has set it up.
 * Smooths the fog distance over time for gradual transitions.
 */
@Mixin(FogRenderer.class)
public abstract class FogDistanceMixin {

    /**
     * At 60 fps each step is about 0.0167 s, giving an alpha of about 0.0083. After 2 s at a fixed
     * target, about 63% (1 - e^-1) of the gap is closed. Below 10 fps the 0.1 s clamp slows this
     * further.
     */
    @Unique
    private static final float velvavex$AVERAGING_TIME_SECONDS = 2.0f; // Time constant in seconds for averaging

    /**
     * A negative value means not yet initialised. The field is static, so it carries over between
     * calls and across dimension changes.
     */
    @Unique
    private static float velvavex$averagedFogDistance = -1.0f; // Current averaged fog distance

    /**
     * Zero also forces re-initialisation on the next call.
     */
    @Unique
    private static long velvavex$lastUpdateTime = 0L; // Last update time in milliseconds

    /**
     * Applies depth fog at TAIL of setupFog.
     * Modifies fog using RenderSystem.setShaderFogStart/End based on depth, in the overworld only.
     */
    @Inject(method = "setupFog", at = @At("TAIL"))
    private static void velvavex$depthFog(Camera cam, FogRenderer.FogMode mode, 
                                            float viewDistance, boolean thickFog, 
                                            float partialTick, CallbackInfo ci) {
        // Only apply to normal fog (not blindness, lava, etc.)
        if (cam.m_167685_() != FogType.NONE) return;
        
        // Get current dimension
        Level level = cam.m_90592_().m_9236_();
        ResourceKey<Level> dimension = level.m_46472_();
        
        // Only the overworld
        if (!dimension.equals(Level.f_46428_)) {
            return;
        }

        float y = (float) cam.m_90583_().f_82480_;
        
        // Calculate target fog distance for this frame
        float targetDistance = viewDistance; // Default: no modification
        
        // Example with viewDistance 192 at y=20: t=0.5, ease = 1 - log10(5.5) ≈ 0.26, distance ≈
        // 192 - 0.26*160 ≈ 150.
        if (y < 64.0f) { // Below sea level start decreasing fog
            if (y <= -24.0f) {
                // At or below Y=-24: fixed minimum distance
                targetDistance = 32.0f;
            } else {
                // Between Y=64 and Y=-24: grade from view distance to 32.0 with reverse logarithmic curve
                targetDistance = velvavex$getOverworldFogDistance(viewDistance, y);
            }
        }
        
        // Update averaged fog distance (smart averaging)
        long currentTime = System.currentTimeMillis();
        
        // This runs even above y=64, where the target equals viewDistance, so returning to the
        // surface eases the fog back out.
        velvavex$updateAveragedFogDistance(currentTime, targetDistance, viewDistance);
        
        // Only modify if the averaged distance differs significantly from current
        if (Math.abs(velvavex$averagedFogDistance - viewDistance) > 0.1f) {
            // Within 0.1 of vanilla, the fog is left exactly as setupFog set it.
            velvavex$setFogDistance(mode, velvavex$averagedFogDistance);
        }
    }

    /**
     * Updates the averaged fog distance using exponential smoothing.
     * 
     * @param currentTime Current time in milliseconds
     * @param targetDistance Target fog distance for this frame
     * @param defaultDistance Default fog distance (vanilla)
     */
    @Unique
    private static void velvavex$updateAveragedFogDistance(long currentTime, float targetDistance, float defaultDistance) {
        // The first call jumps straight to the target, with no easing.
        if (velvavex$averagedFogDistance < 0.0f || velvavex$lastUpdateTime == 0L) {
            // First frame: initialize with target
            velvavex$averagedFogDistance = targetDistance;
            velvavex$lastUpdateTime = currentTime;
            return;
        }

        // Calculate time delta
        float deltaTime = (currentTime - velvavex$lastUpdateTime) / 1000.0f; // Convert to seconds
        // The timestamp is stored before the clamp, so a long pause counts only as 0.1 s.
        velvavex$lastUpdateTime = currentTime;

        // Clamp delta to prevent huge jumps
        deltaTime = Math.min(deltaTime, 0.1f);

        // Exponential smoothing: newValue = oldValue + (target - oldValue) * (1 - exp(-deltaTime / timeWindow))
        float alpha = 1.0f - (float) Math.exp(-deltaTime / velvavex$AVERAGING_TIME_SECONDS);
        // Only matters if the clock goes backwards: a negative delta gives a negative alpha, which
        // is clamped to 0 so the value holds still.
        alpha = Mth.m_14036_(alpha, 0.0f, 1.0f); // Clamp to valid range

        // Base smoothing
        velvavex$averagedFogDistance = Mth.m_14179_(alpha, velvavex$averagedFogDistance, targetDistance);
    }

    /**
     * Helper method to set fog distance using RenderSystem.
     * 
     * @param mode The fog mode (FOG_SKY or FOG_TERRAIN)
     * @param fogDistance The fog distance to set
     */
    @Unique
    private static void velvavex$setFogDistance(FogRenderer.FogMode mode, float fogDistance) {
        float start;
        // Example: fogDistance 150 gives range 15 and start 135. At 32 the range 3.2 is clamped to
        // 4, giving start 28.
        if (mode == FogRenderer.FogMode.FOG_TERRAIN) {
            // Terrain fog: start closer to camera
            float range = Mth.m_14036_(fogDistance / 10.0f, 4.0f, 64.0f);
            start = fogDistance - range;
        } else {
            // Sky fog: start at camera
            start = 0.0f;
        }
        
        // This overrides what vanilla set earlier in setupFog, so it only works from TAIL.
        RenderSystem.setShaderFogStart(start);
        RenderSystem.setShaderFogEnd(fogDistance);
    }
    
    /**
     * Calculates overworld fog distance grading between Y=64 and Y=-24.
     * Uses a reverse logarithmic curve.
     * 
     * @param viewDistance The original vanilla view distance
     * @param y The Y coordinate
     * @return The calculated fog distance
     */
    @Unique
    private static float velvavex$getOverworldFogDistance(float viewDistance, float y) {
        // Calculate how far below Y=64 we are (0.0 at 64, 1.0 at -24)
        float yRange = 64.0f - (-24.0f); // 88 blocks total range
        // t is 0 at y=64 and 1 at y=-24; the clamp keeps it in [0,1] for the curve.
        float normalizedY = (64.0f - y) / yRange;
        normalizedY = Mth.m_14036_(normalizedY, 0.0f, 1.0f);
        
        // Apply reverse logarithmic curve
        float easedFactor = velvavex$reverseLogarithmicEase(normalizedY);
        
        float minDistance = 32.0f;
        float maxDistance = viewDistance; // Vanilla distance at Y=64
        
        // Lerp from viewDistance down to 32. The ease is 0 at t=0 and 1 at t=1; its slope is about
        // 0.39 near y=64 and 3.9 near y=-24, so most of the thickening happens deep down.
        return Mth.m_14179_(easedFactor, maxDistance, minDistance);
    }
    
    /**
     * Applies a reverse logarithmic ease: 1 - log_10(9 * (1 - t) + 1).
     */
    @Unique
    private static float velvavex$reverseLogarithmicEase(float t) {
        // Reverse logarithmic ease: 1 - (log_10(9 * (1 - t) + 1) / log_10(10))
        return 1.0f - (float) (Math.log(1.0f + (1.0f - t) * 9.0f) / Math.log(10.0));
    }
}
