package com.velvavex.mixin.sky;

import com.velvavex.util.SkyUtil;
import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.DimensionSpecialEffects;
import net.minecraft.client.renderer.FogRenderer;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * At the end of vanilla's setupColor(), override the *global* fog RGB with the
 * colour SkyUtil provides for the camera.
 */
@Mixin(FogRenderer.class)
public abstract class FogRendererSkyMixin {

    /* Handles to the static fields Vanilla keeps for “current fog colours” */
    @Shadow private static float f_109010_;   // red
    @Shadow private static float f_109011_;   // green
    @Shadow private static float f_109012_;   // blue

    @Inject(method = "setupColor", at = @At("RETURN"))
    private static void matchSky(Camera cam,
                                 float pt,
                                 ClientLevel lvl,
                                 int renderDist,
                                 float darkenWorld,
                                 CallbackInfo ci)
    {
        // Only the NORMAL sky type gets the override; others keep vanilla's fog colour.
        if (lvl.m_104583_().m_108883_() != DimensionSpecialEffects.SkyType.NORMAL) return;

        Vec3 c = SkyUtil.colourForCamera(cam);
        // This is an identity check against Vec3.f_82478_; a separately built vector with equal
        // components still overrides.
        if (c == Vec3.f_82478_){ return; }

        f_109010_ = (float) c.f_82479_;   // R
        f_109011_ = (float) c.f_82480_;   // G
        f_109012_ = (float) c.f_82481_;   // B

        // The clear colour follows the new fog colour so the cleared background matches it; alpha
        // is 0.
        RenderSystem.clearColor(f_109010_, f_109011_, f_109012_, 0.0f);
    }
}
