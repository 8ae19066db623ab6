/*
 * Replaces LevelRenderer's sky pass for NORMAL-sky levels with its own drawing. Biome colours are
 * sampled around the camera once per tick and eased toward each frame. They are then darkened by
 * SkyUtil's night factor and handed to SkyUtil.updateGradient. After that it draws two gradient
 * fans, an optional sunrise-colour glow and an additively blended sun quad. It then restores the
 * shader colour and depth mask and cancels vanilla.
 */
package com.velvavex.mixin.sky;

import com.velvavex.util.SkyUtil;
import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.math.Axis;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.DimensionSpecialEffects;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.CubicSampler;
import net.minecraft.util.Mth;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeManager;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Draws a vertical 360-degree gradient background, a sun-centred glow, and a textured sun.
 * All vanilla sky passes (sun, moon, stars, etc.) are cancelled.
 */
@Mixin(LevelRenderer.class)
public abstract class LevelRendererSkyMixin {

    /**
     * Texture bound for the sun quad in stage 3.
     */
    @Unique private static final ResourceLocation darksky2$SUN =
            ResourceLocation.parse("textures/environment/sun.png");

    /**
     * Shadowed client level; it supplies the sky type, the tick, the biome manager and the angle
     * for every stage.
     */
    @Shadow private ClientLevel f_109465_;
    
    // Smooth blending for colors
    @Unique private Vec3 darksky2$blendTop = null;
    /**
     * Both fields stay null until the first drawn frame, which copies the targets directly.
     */
    @Unique private Vec3 darksky2$blendBottom = null;
    
    // Cached target samples (resampled once per tick) to avoid per-frame work
    @Unique private Vec3 darksky2$tgtTopSample = Vec3.f_82478_;
    @Unique private Vec3 darksky2$fogBaseSample = Vec3.f_82478_;
    /**
     * Starts at -1, so the first frame resamples unless the level reports -1 as its tick.
     */
    @Unique private long darksky2$lastSampleTick = -1L;

    /**
     * Runs at HEAD; other sky types return before any state changes, so vanilla's sky draws
     * normally for them.
     */
    @Inject(method = "renderSky", at = @At("HEAD"), cancellable = true)
    private void renderSky(PoseStack pose, Matrix4f proj,
                           float pt, Camera cam,
                           boolean foggy, Runnable setupFog,
                           CallbackInfo ci)
    {
        if (f_109465_.m_104583_().m_108883_() != DimensionSpecialEffects.SkyType.NORMAL) return;

        // Resample target samples at most once per world tick
        long tick = f_109465_.m_46467_();
        // Frames that fall inside the same tick reuse the cached samples.
        if (tick != darksky2$lastSampleTick) {
            darksky2$lastSampleTick = tick;

            // Cubic-sampled biome sky/fog colours around the camera
            Vec3 basePos = cam.m_90583_().m_82492_(2.0, 2.0, 2.0).m_82490_(0.25);
            BiomeManager bm = f_109465_.m_7062_();
            darksky2$tgtTopSample = CubicSampler.m_130038_(basePos, (x, y, z) ->
                    Vec3.m_82501_(bm.m_204210_(x, y, z).m_203334_().m_47463_()));
            darksky2$fogBaseSample = CubicSampler.m_130038_(basePos, (x, y, z) ->
                    Vec3.m_82501_(bm.m_204210_(x, y, z).m_203334_().m_47539_()));
        }
        
        /* ---- 0. Colours ------------------------------------------- */
        float brightF = Mth.m_14036_(Mth.m_14089_(f_109465_.m_46942_(pt) * 6.2831855F) * 2.0F + 0.5F, 0.0F, 1.0F);
        Vec3 tgtTop    = darksky2$tgtTopSample;
        // The bottom target is the fog sample passed through the dimension effects together with
        // brightF.
        Vec3 tgtBottom = f_109465_.m_104583_().m_5927_(darksky2$fogBaseSample, brightF);
        
        // Smooth blending between current and target colors
        if (darksky2$blendTop == null) {
            darksky2$blendTop = tgtTop;
            darksky2$blendBottom = tgtBottom;
        } else {
            // Fixed per-frame blend factor
            float lambda = 0.01f;
            // The step is per frame, not per elapsed time, so the speed of the transition follows
            // the frame rate.
            darksky2$blendTop = darksky2$blendTop.m_165921_(tgtTop, lambda);
            darksky2$blendBottom = darksky2$blendBottom.m_165921_(tgtBottom, lambda);
        }
        
        float night = SkyUtil.nightFactor(f_109465_, pt);
        // fade is 1 minus the night factor; for example, night 0.25 gives fade 0.75 for the top,
        // the bottom and the glow alpha.
        float fade = 1.0f - night;

        Vec3 top    = darksky2$blendTop.m_82490_(fade);
        Vec3 bot    = darksky2$blendBottom.m_82490_(fade);
        float[] sr  = f_109465_.m_104583_().m_7518_(f_109465_.m_46942_(pt), pt);
        // A null sunrise array means no glow: sA becomes 0 and updateGradient receives zero RGB.
        float  sA   = (sr == null ? 0.0f : sr[3]) * fade;

        SkyUtil.updateGradient(
                top,
                bot,
                sr == null ? 0f : sr[0],
                sr == null ? 0f : sr[1],
                sr == null ? 0f : sr[2],
                sA);

        /* ---- 1. Base 360° gradient -------------------------------- */
        setupFog.run();
        RenderSystem.setShader(GameRenderer::m_172811_);
        // The sky does not write depth, so later geometry always draws over it; this is re-enabled
        // at the end.
        RenderSystem.depthMask(false);

        Tesselator tes = Tesselator.m_85913_();
        BufferBuilder buf = tes.m_85915_();
        Matrix4f m = pose.m_85850_().m_252922_();

        float farDist = Minecraft.m_91087_().f_91066_.m_193772_() * 16f;
        // The radius is the option value times 16, plus 16; for example, 12 gives 192 and R = 208.
        float R       = farDist + 16f;

        // Top dome
        buf.m_166779_(VertexFormat.Mode.TRIANGLE_FAN, DefaultVertexFormat.f_85815_);
        // The fan centre sits at height 100 in the top colour, and the rim sits at height 0 in the
        // bottom colour.
        buf.m_252986_(m, 0, 100, 0).m_85950_((float)top.f_82479_, (float)top.f_82480_, (float)top.f_82481_, 1f).m_5752_();
        // Angles from -180 to 180 in steps of 45 give nine rim vertices, and the first and last
        // coincide to close the fan.
        for (int a = -180; a <= 180; a += 45) {
            float x = R * Mth.m_14089_(a * 0.017453292F);
            float z = R * Mth.m_14031_(a * 0.017453292F);
            buf.m_252986_(m, x, 0, z).m_85950_((float)bot.f_82479_, (float)bot.f_82480_, (float)bot.f_82481_, 1f).m_5752_();
        }
        BufferUploader.m_231202_(buf.m_231175_());

        // Bottom dome
        buf.m_166779_(VertexFormat.Mode.TRIANGLE_FAN, DefaultVertexFormat.f_85815_);
        buf.m_252986_(m, 0, -100, 0).m_85950_((float)bot.f_82479_, (float)bot.f_82480_, (float)bot.f_82481_, 1f).m_5752_();
        // The reversed angle order flips the winding for the lower dome, and all of its vertices
        // use the bottom colour.
        for (int a = 180; a >= -180; a -= 45) {
            float x = R * Mth.m_14089_(a * 0.017453292F);
            float z = R * Mth.m_14031_(a * 0.017453292F);
            buf.m_252986_(m, x, 0, z).m_85950_((float)bot.f_82479_, (float)bot.f_82480_, (float)bot.f_82481_, 1f).m_5752_();
        }
        BufferUploader.m_231202_(buf.m_231175_());

        /* ---- 2. Sun-centred gradient fan -------------------------- */
        if (sA > 0.01f) {
            RenderSystem.enableBlend();
            RenderSystem.defaultBlendFunc();
            RenderSystem.setShader(GameRenderer::m_172811_);

            pose.m_85836_();
            pose.m_252781_(Axis.f_252436_.m_252977_(-90f));
            // This is the same rotation as the sun quad's, so the glow and the sun stay aligned.
            pose.m_252781_(Axis.f_252529_.m_252977_(f_109465_.m_46942_(pt) * 360f));

            Matrix4f mx = pose.m_85850_().m_252922_();
            buf.m_166779_(VertexFormat.Mode.TRIANGLE_FAN, DefaultVertexFormat.f_85815_);

            // The centre carries full sunrise alpha sA, while the rim vertices are alpha 0, so the
            // glow fades outward.
            buf.m_252986_(mx, 0, 100, 0).m_85950_(sr[0], sr[1], sr[2], sA).m_5752_();

            final int segs = 16;
            final float dropPx = 120f;
            // i runs from 0 to 16 inclusive, giving 17 rim vertices, and the last one closes the
            // ring; i = 4 gives an angle of π/2.
            for (int i = 0; i <= segs; i++) {
                float ang = i * 3.1415927F * 2f / segs;
                float x = Mth.m_14031_(ang) * dropPx;
                float z = Mth.m_14089_(ang) * dropPx;
                // The third coordinate scales with sA, so a weaker glow lies flatter.
                buf.m_252986_(mx, x, z, -z * sA).m_85950_(sr[0], sr[1], sr[2], 0f).m_5752_();
            }
            BufferUploader.m_231202_(buf.m_231175_());
            pose.m_85849_();
            RenderSystem.disableBlend();
        }

        /* ---- 3. Textured sun disc --------------------------------- */
        if (fade > 0.005f) {
            RenderSystem.enableBlend();
            // Colour blending is additive (SRC_ALPHA, ONE), while alpha takes the source value
            // (ONE, ZERO).
            RenderSystem.blendFuncSeparate(
                    GlStateManager.SourceFactor.SRC_ALPHA,
                    GlStateManager.DestFactor.ONE,
                    GlStateManager.SourceFactor.ONE,
                    GlStateManager.DestFactor.ZERO);

            RenderSystem.setShader(GameRenderer::m_172817_);
            RenderSystem.setShaderTexture(0, darksky2$SUN);
            // The shader alpha carries fade, so the sun dims with the night factor; this is reset
            // to opaque white before returning.
            RenderSystem.setShaderColor(1f, 1f, 1f, fade);

            pose.m_85836_();
            pose.m_252781_(Axis.f_252436_.m_252977_(-90f));
            pose.m_252781_(Axis.f_252529_.m_252977_(f_109465_.m_46942_(pt) * 360f));

            Matrix4f sm = pose.m_85850_().m_252922_();
            // s = 30 gives a 60 by 60 quad at height 100.
            float s = 30f;

            buf.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85817_);
            buf.m_252986_(sm, -s, 100, -s).m_7421_(0, 0).m_5752_();
            buf.m_252986_(sm,  s, 100, -s).m_7421_(1, 0).m_5752_();
            buf.m_252986_(sm,  s, 100,  s).m_7421_(1, 1).m_5752_();
            buf.m_252986_(sm, -s, 100,  s).m_7421_(0, 1).m_5752_();
            BufferUploader.m_231202_(buf.m_231175_());

            pose.m_85849_();
            RenderSystem.disableBlend();
        }

        /* ---- restore state & cancel vanilla ----------------------- */
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
        RenderSystem.depthMask(true);
        // Cancelling here suppresses vanilla's entire sky pass for NORMAL-sky levels.
        ci.cancel();
    }
}
