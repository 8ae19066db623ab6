/*
 * Darkens the light-level numbers the overlay prints on unlit blocks as night advances, using the
 * same night curve as the cross renderer mixin. The head hook computes the night factor once per
 * renderOverlays call. A store hook on the local blockLight records each block's value in a static
 * field. A store hook on the local color then scales its RGB bytes by one minus the factor when
 * the recorded value is 0 or less, leaving alpha alone.
 */
package com.velvavex.mixin.lighting;

import at.ridgo8.moreoverlays.api.lightoverlay.ILightScanner;
import at.ridgo8.moreoverlays.lightoverlay.render.NumberOverlayRenderer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Dims light level numbers rendered by NumberOverlayRenderer during night time
 * for blocks with block light level <= 0
 */
@Mixin(value = NumberOverlayRenderer.class, remap = false)
public class LightOverlayNumberRendererMixin {

    @Unique private static final long NIGHT_START = 12000L;
    @Unique private static final long NIGHT_END = 24000L;
    @Unique private static final long FADE_DURATION = 1000L;

    // State shared between the injections of one renderOverlays call
    @Unique private static float velvavex$nightFactor = 0.0f;
    /**
     * Starts at 0, so before blockLight is first stored any colour is treated as belonging to an
     * unlit block.
     */
    @Unique private static int velvavex$currentBlockLight = 0;

    @Unique
    private static float velvavex$calcOverlayNightFactor(ClientLevel level) {
        long dayTime = level.m_46468_() % 24000L;
        if (dayTime < NIGHT_START) {
            return 0.0f;
        } else if (dayTime < NIGHT_START + FADE_DURATION) {
            return (float) (dayTime - NIGHT_START) / FADE_DURATION;
        } else if (dayTime < NIGHT_END - FADE_DURATION) {
            return 1.0f;
        } else {
            return (float) (NIGHT_END - dayTime) / FADE_DURATION;
        }
    }

    @Inject(method = "renderOverlays", at = @At("HEAD"))
    private void velvavex$captureNightFactor(ILightScanner scanner, PoseStack poseStack, CallbackInfo ci) {
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        if (level != null) {
            velvavex$nightFactor = velvavex$calcOverlayNightFactor(level);
        } else {
            velvavex$nightFactor = 0.0f;
        }
    }

    /**
     * Dims the color used for number rendering.
     * Only affects blocks where blockLight is <= 0.
     */
    @ModifyVariable(
        method = "renderOverlays",
        at = @At("STORE"),
        name = "color"
    )
    private int velvavex$dimColor(int color) {
        // Same cut-off as the cross mixin: factors up to 0.01, meaning all of the day and the
        // first few units of the fade, leave the colour as is.
        if (velvavex$nightFactor <= 0.01f) {
            return color;
        }

        // Check if block light is <= 0
        if (velvavex$currentBlockLight > 0) {
            // This reads whichever blockLight was stored last, so it matches the current block
            // only if the target assigns blockLight before color for that block.
            return color;
        }

        float dimFactor = 1.0f - velvavex$nightFactor;

        // Extract ARGB components
        int a = (color >> 24) & 0xFF;
        // Worked example: 0xFFC08040 at factor 0.5 splits into a=255, r=192, g=128, b=64, dims to
        // 96, 64, 32 and rebuilds as 0xFF604020.
        int r = (color >> 16) & 0xFF;
        int g = (color >> 8) & 0xFF;
        int b = color & 0xFF;

        // Dim RGB values (keep alpha unchanged)
        r = (int)(r * dimFactor);
        // The int casts truncate toward zero, so a factor close to 1 drives small channels
        // straight to 0.
        g = (int)(g * dimFactor);
        b = (int)(b * dimFactor);

        // Reconstruct color
        return (a << 24) | (r << 16) | (g << 8) | b;
    }

    /**
     * Captures the blockLight value for use in dimColor.
     */
    @ModifyVariable(
        method = "renderOverlays",
        at = @At("STORE"),
        name = "blockLight"
    )
    private int velvavex$captureAndPassBlockLight(int blockLight) {
        // Returning the value unchanged leaves the target's own use of blockLight intact.
        velvavex$currentBlockLight = blockLight;
        return blockLight;
    }
}
