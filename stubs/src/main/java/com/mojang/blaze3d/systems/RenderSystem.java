// Plain stand-in for the game's renderer: written from the mod's callers, not the real thing.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.platform.GlStateManager;
import java.util.function.Supplier;
import net.minecraft.resources.ResourceLocation;

/** Render state, recorded in fields instead of sent to a graphics card. */
public final class RenderSystem {
    private static float shaderFogStart;
    private static float shaderFogEnd = 1.0F;
    private static final float[] CLEAR_COLOR = new float[4];
    private static boolean depthTest = true;

    private RenderSystem() {
    }

    public static void setShaderFogStart(float start) {
        shaderFogStart = start;
    }

    public static void setShaderFogEnd(float end) {
        shaderFogEnd = end;
    }

    public static void clearColor(float r, float g, float b, float a) {
        set(CLEAR_COLOR, r, g, b, a);
    }

    /**
     * Does nothing here, whereas the game's RenderSystem makes the supplied shader current; the
     * blend, depth-mask, texture and colour setters below are empty too, so only fog, clear colour
     * and the depth-test flag are recorded.
     */
    public static void setShader(Supplier<?> shaderSupplier) {
    }

    public static void depthMask(boolean mask) {
    }

    public static void enableDepthTest() {
        depthTest = true;
    }

    public static void disableDepthTest() {
        depthTest = false;
    }

    public static void enableBlend() {
    }

    public static void disableBlend() {
    }

    public static void defaultBlendFunc() {
        blendFuncSeparate(GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA,
            GlStateManager.SourceFactor.ONE, GlStateManager.DestFactor.ZERO);
    }

    public static void blendFuncSeparate(GlStateManager.SourceFactor srcColor, GlStateManager.DestFactor dstColor,
                                         GlStateManager.SourceFactor srcAlpha, GlStateManager.DestFactor dstAlpha) {
    }

    public static void setShaderTexture(int unit, ResourceLocation texture) {
    }

    public static void setShaderColor(float r, float g, float b, float a) {
    }

    private static void set(float[] target, float r, float g, float b, float a) {
        target[0] = r;
        target[1] = g;
        target[2] = b;
        target[3] = a;
    }

    // Readers of the recorded state.

    public static float getShaderFogStart() {
        return shaderFogStart;
    }

    public static float getShaderFogEnd() {
        return shaderFogEnd;
    }

    public static float[] getClearColor() {
        return CLEAR_COLOR.clone();
    }

    public static boolean isDepthTestEnabled() {
        return depthTest;
    }
}
