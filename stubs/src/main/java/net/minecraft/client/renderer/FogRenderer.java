// Plain stand-in for the game: written from the mod's callers, not the real thing.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.util.CubicSampler;
import net.minecraft.util.Mth;
import net.minecraft.world.level.material.FogType;
import net.minecraft.world.phys.Vec3;

/** Sets up fog distance and colour for a frame (in RenderSystem's fog and clear-colour state). */
public class FogRenderer {
    private static final Vec3 WATER_FOG = new Vec3(0.05, 0.2, 0.5);
    private static final Vec3 LAVA_FOG = new Vec3(0.6, 0.1, 0.0);

    /** Current fog colour. */
    private static float f_109010_;
    private static float f_109011_;
    private static float f_109012_;

    /**
     * Fog distances for what the camera is in: close in lava and water; with thick fog a short range; else the
     * sky's fog from the camera out to the view distance, the terrain's in a band just before it.
     */
    public static void setupFog(Camera camera, FogMode mode, float viewDistance, boolean thickFog, float partialTick) {
        FogType type = camera.m_167685_();
        float start;
        float end;
        if (type == FogType.LAVA) {
            start = 0.25F;
            end = 1.0F;
        } else if (type == FogType.WATER) {
            start = -8.0F;
            end = 96.0F;
        } else if (thickFog) {
            start = viewDistance * 0.05F;
            end = Math.min(viewDistance, 192.0F) * 0.5F;
        } else if (mode == FogMode.FOG_SKY) {
            start = 0.0F;
            end = viewDistance;
        } else {
            start = viewDistance - Mth.m_14036_(viewDistance / 10.0F, 4.0F, 64.0F);
            end = viewDistance;
        }
        RenderSystem.setShaderFogStart(start);
        RenderSystem.setShaderFogEnd(end);
    }

    /**
     * The fog colour, also the clear colour: the fluid's colour in water or lava; else the biomes' fog colour
     * around the camera dimmed by the daylight, drawn toward the sky colour the farther the render distance,
     * and darkened by darkenWorld.
     */
    public static void setupColor(Camera camera, float partialTick, ClientLevel level, int renderDistance,
            float darkenWorld) {
        FogType type = camera.m_167685_();
        Vec3 colour;
        if (type == FogType.WATER) {
            colour = WATER_FOG;
        } else if (type == FogType.LAVA) {
            colour = LAVA_FOG;
        } else {
            float daylight = Mth.m_14036_(Mth.m_14089_(level.m_46942_(partialTick) * 6.2831855F) * 2.0F + 0.5F, 0.0F, 1.0F);
            Vec3 fog = CubicSampler.m_130038_(camera.m_90583_().m_82492_(2.0, 2.0, 2.0).m_82490_(0.25),
                    (x, y, z) -> level.m_104583_().m_5927_(
                            Vec3.m_82501_(level.m_7062_().m_204210_(x, y, z).m_203334_().m_47539_()), daylight));
            Vec3 sky = level.getSkyColor(camera.m_90583_(), partialTick);
            colour = fog.m_165921_(sky, Math.min(renderDistance, 32) / 64.0).m_82490_(1.0F - darkenWorld);
        }
        f_109010_ = (float) colour.f_82479_;
        f_109011_ = (float) colour.f_82480_;
        f_109012_ = (float) colour.f_82481_;
        RenderSystem.clearColor(f_109010_, f_109011_, f_109012_, 0.0F);
    }

    public enum FogMode {
        FOG_SKY,
        FOG_TERRAIN
    }
}
