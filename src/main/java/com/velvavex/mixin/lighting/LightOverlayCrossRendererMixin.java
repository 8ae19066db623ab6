/*
 * Dims the crosses that the light overlay draws on blocks with zero block light as night deepens.
 * At the head of each renderOverlays call a night factor between 0 and 1 is worked out from the
 * level's day time and kept in a static field. Each store to the local bp is recorded. The colour
 * arguments of every renderCross and addThickLine call are then scaled by one minus that factor.
 * The injections share data only through these static fields, so the colour hooks rely on the head
 * hook having already run in the same call.
 */
package com.velvavex.mixin.lighting;

import at.ridgo8.moreoverlays.api.lightoverlay.ILightScanner;
import at.ridgo8.moreoverlays.lightoverlay.render.CrossOverlayRenderer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.LightLayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArgs;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.invoke.arg.Args;

@Mixin(value = CrossOverlayRenderer.class, remap = false)
public class LightOverlayCrossRendererMixin {

    /**
     * Night runs from 12000 up to 24000 in the same units as the remainder below, with a linear
     * fade 1000 long at each end; the number renderer mixin repeats these constants, so the two
     * must be kept in step.
     */
    @Unique private static final long NIGHT_START = 12000L;
    @Unique private static final long NIGHT_END = 24000L;
    @Unique private static final long FADE_DURATION = 1000L;

    // State shared between the injections of one renderOverlays call
    @Unique private static float velvavex$nightFactor = 0.0f;
    /**
     * Never cleared: it is null until the first store to bp and afterwards keeps the last stored
     * block until the next store.
     */
    @Unique private static BlockPos velvavex$currentBlockPos = null;

    @Unique
    private static float velvavex$calcOverlayNightFactor(ClientLevel level) {
        // The remainder keeps non-negative day times in 0..23999; a negative time stays negative
        // and falls into the first branch, giving 0.
        long dayTime = level.m_46468_() % 24000L;
        if (dayTime < NIGHT_START) {
            return 0.0f;
        } else if (dayTime < NIGHT_START + FADE_DURATION) {
            // Fade-in ramp: 12500 gives 500 / 1000 = 0.5, climbing to 0.999 at 12999.
            return (float) (dayTime - NIGHT_START) / FADE_DURATION;
        } else if (dayTime < NIGHT_END - FADE_DURATION) {
            return 1.0f;
        } else {
            // Fade-out ramp over 23000..23999: 23500 gives 0.5 and 23999 gives 0.001, so the
            // factor is near 0 again just before the wrap.
            return (float) (NIGHT_END - dayTime) / FADE_DURATION;
        }
    }

    @Inject(method = "renderOverlays", at = @At("HEAD"))
    private void velvavex$captureNightFactor(ILightScanner scanner, PoseStack poseStack, CallbackInfo ci) {
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        if (level != null) {
            velvavex$nightFactor = velvavex$calcOverlayNightFactor(level);
        } else {
            // With no level the factor is forced to 0, so both colour hooks return without
            // touching their arguments.
            velvavex$nightFactor = 0.0f;
        }
    }

    // Capture the BlockPos currently being rendered
    @ModifyVariable(
        method = "renderOverlays",
        at = @At("STORE"),
        name = "bp"
    )
    private BlockPos velvavex$captureBlockPos(BlockPos bp) {
        // Records every assignment to bp so the addThickLine hook, whose arguments carry no
        // BlockPos, can look up light for the block being drawn; returning bp unchanged keeps the
        // target's own use of it.
        velvavex$currentBlockPos = bp;
        return bp;
    }

    // Use @ModifyArgs to modify the three float color arguments (r, g, b)
    @ModifyArgs(
        method = "renderOverlays",
        at = @At(
            value = "INVOKE",
            target = "Lat/ridgo8/moreoverlays/lightoverlay/render/CrossOverlayRenderer;renderCross(Lorg/joml/Matrix4f;DDDLnet/minecraft/core/BlockPos;FFF)V"
        )
    )
    private void velvavex$dimRenderCrossColors(Args args) {
        // Factors at or below 0.01 skip dimming, which covers all day times before 12000 and the
        // fade up to 12010.
        if (velvavex$nightFactor <= 0.01f) {
            return;
        }

        BlockPos bp = args.get(4); // 5th arg is BlockPos bp
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        if (level == null) {
            return;
        }

        int blockLight = level.m_45517_(LightLayer.BLOCK, bp);

        // Any block with a positive BLOCK light value keeps its full colour; only blocks at 0 are
        // dimmed.
        if (blockLight > 0) {
            return;
        }

        // At factor 0.75 the multiplier is 0.25, so a red of 1.0 becomes 0.25; at full night all
        // three channels become 0.
        float dimFactor = 1.0f - velvavex$nightFactor;

        // Args: (matrix, x, y, z, pos, r, g, b)
        float r = (Float)args.get(5);
        float g = (Float)args.get(6);
        float b = (Float)args.get(7);

        args.set(5, r * dimFactor); // Set new red
        args.set(6, g * dimFactor); // Set new green
        args.set(7, b * dimFactor); // Set new blue
    }

    // Dim the color in addThickLine calls with @ModifyArgs and the captured BlockPos
    @ModifyArgs(
        method = "renderOverlays",
        at = @At(
            value = "INVOKE",
            target = "Lat/ridgo8/moreoverlays/lightoverlay/render/CrossOverlayRenderer;addThickLine(Lorg/joml/Matrix4f;Lorg/joml/Vector3f;DDDDDDDDDFFFD)V"
        )
    )
    private void velvavex$dimAddThickLineColors(Args args) {
        if (velvavex$nightFactor <= 0.01f) {
            return;
        }

        // Until a position has been stored there is no block to test, so the line keeps its
        // colour.
        if (velvavex$currentBlockPos == null) {
            return;
        }

        ClientLevel level = Minecraft.m_91087_().f_91073_;
        if (level == null) {
            return;
        }

        int blockLight = level.m_45517_(LightLayer.BLOCK, velvavex$currentBlockPos);

        if (blockLight > 0) {
            return;
        }

        float dimFactor = 1.0f - velvavex$nightFactor;

        // addThickLine args: (matrix, vector, nine doubles, r, g, b, double)
        // Color args: 11 (r), 12 (g), 13 (b)
        float r = (Float)args.get(11);
        float g = (Float)args.get(12);
        float b = (Float)args.get(13);

        args.set(11, r * dimFactor);
        args.set(12, g * dimFactor);
        args.set(13, b * dimFactor);
    }
}
