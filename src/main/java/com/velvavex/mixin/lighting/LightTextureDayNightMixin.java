package com.velvavex.mixin.lighting;

import com.velvavex.util.SkyUtil;

import grondag.darkness.Darkness;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Modifies the Darkness mod's lightmap to blend day and night states.
 * Takes the darkened lightmap and blends it back toward the full-light lightmap based on time of day.
 */
@Mixin(value = Darkness.class, remap = false, priority = 1500)
public class LightTextureDayNightMixin {

    /**
     * Static and shared by every darken() call. It keeps the last value while no level is loaded.
     */
    @Unique
    private static float currentDaylightFactor = 0.0f;

    /**
     * -1 forces a recompute on the first call that has a level.
     */
    @Unique
    private static long lastUpdateTime = -1;

    /**
     * Blends the result of darken() toward the original color by the daylight factor.
     */
    @Inject(method = "darken", at = @At("RETURN"), cancellable = true, remap = false)
    private static void modifyDarkenForDayNight(int color, int blockLight, int skyLight, CallbackInfoReturnable<Integer> cir) {
        Minecraft mc = Minecraft.m_91087_();
        ClientLevel level = mc.f_91073_;

        if (level != null) {
            // Update day factor once per game tick
            long currentTime = level.m_46467_();
            // darken() runs per lightmap entry, so the factor is only recomputed when the time
            // value changes.
            if (currentTime != lastUpdateTime) {
                lastUpdateTime = currentTime;
                // Get the daylight factor (0.0 at night, 1.0 at full day)
                currentDaylightFactor = 1.0f - SkyUtil.nightFactor(level, 1.0f);
            }
        }

        // Full night: keep the darkened color.
        if (currentDaylightFactor <= 0.01f) {
            // Returning without setting a value keeps darken()'s own result.
            return;
        }

        // Full day: use the unmodified color.
        if (currentDaylightFactor >= 0.99f) {
            // Near full day the darkness is dropped entirely and the input colour is returned.
            cir.setReturnValue(color);
            return;
        }

        // Get the darkened color that darken() calculated
        int darkenedColor = cir.getReturnValue();

        // Blend each channel (ABGR format) between darkened and full-light colors
        // day-night blend: (1 - d) * darkness + d * lightmap
        // where d is the daylight factor

        // Extract and blend each channel
        int r = blend(darkenedColor & 0xFF, color & 0xFF, currentDaylightFactor);
        int g = blend((darkenedColor >> 8) & 0xFF, (color >> 8) & 0xFF, currentDaylightFactor);
        int b = blend((darkenedColor >> 16) & 0xFF, (color >> 16) & 0xFF, currentDaylightFactor);

        // Force opaque alpha and return blended color
        cir.setReturnValue(0xFF000000 | (b << 16) | (g << 8) | r);
    }

    /**
     * Blends two color channel values based on the daylight factor.
     * @param dark The darkened channel value
     * @param light The full-light channel value
     * @param dayFactor The daylight factor (0.0 to 1.0)
     * @return The blended channel value
     */
    @Unique
    private static int blend(int dark, int light, float dayFactor) {
        // day-night blend formula: dark + (light - dark) * factor
        return dark + (int)((light - dark) * dayFactor);
    }
}
