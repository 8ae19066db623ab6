/*
 * Holds the last sky gradient and sunrise colour handed to updateGradient in static volatile
 * fields, and derives colours from them. colourForCamera combines the camera pitch with the TOP
 * and BOTTOM colours and then applies the sunrise tint. nightFactor and fade darken a channel by
 * time of day.
 */
package com.velvavex.util;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

/**
 * Utility helpers for sky-related math.
 */
public final class SkyUtil {
    /**
     * TOP and BOTTOM start as the Vec3.f_82478_ instance, which colourForCamera treats as "no
     * gradient yet".
     */
    private static volatile Vec3 TOP = Vec3.f_82478_;
    private static volatile Vec3 BOTTOM = Vec3.f_82478_;
    private static volatile float sr = 0f;
    private static volatile float sg = 0f;
    private static volatile float sb = 0f;
    /**
     * sa gates the sunrise tint. While it is 0 or below, the values in sr, sg and sb are ignored.
     */
    private static volatile float sa = 0f;

    private SkyUtil() {}

    /**
     * Each field is written separately and no lock is held, so a reader running at the same time
     * can see some new values mixed with some old ones.
     */
    public static void updateGradient(Vec3 top, Vec3 bottom, float sunriseR, float sunriseG, float sunriseB, float sunriseA) {
        TOP = top;
        BOTTOM = bottom;
        sr = sunriseR;
        sg = sunriseG;
        sb = sunriseB;
        sa = sunriseA;
    }

    /**
     * Returns a simple 0..1 "night factor" based on vanilla-ish time-of-day.
     * 0 = full day, 1 = full night.
     */
    public static float nightFactor(ClientLevel level, float partialTick) {
        float t = level.m_46942_(partialTick); // 0..1
        // If v is the result of m_14089_, then night = 0.8 - 2v. A v of 0.4 or more clamps to 0, a
        // v of -0.1 or less clamps to 1, and v = 0.15 gives 0.5.
        float night = 1.0F - (Mth.m_14089_(t * (float)(Math.PI * 2)) * 2.0F + 0.2F);
        return Mth.m_14036_(night, 0.0F, 1.0F);
    }

    public static Vec3 colourForCamera(Camera camera) {
        // The check compares references, not contents. Until updateGradient stores other vectors,
        // the same initial instance is returned unchanged and no sunrise tint is applied.
        if (TOP == Vec3.f_82478_ && BOTTOM == Vec3.f_82478_) {
            return Vec3.f_82478_;
        }

        // Maps a pitch of -90..90 onto 0..1. A level view at 0 gives 0.5, and values outside that
        // range are clamped by the next line.
        float pitch = (camera.m_90589_() + 90.0F) / 180.0F;
        float nt = Mth.m_14036_(pitch, 0.0F, 1.0F);

        float r = Mth.m_14179_(nt, (float) TOP.f_82479_, (float) BOTTOM.f_82479_);
        float g = Mth.m_14179_(nt, (float) TOP.f_82480_, (float) BOTTOM.f_82480_);
        float b = Mth.m_14179_(nt, (float) TOP.f_82481_, (float) BOTTOM.f_82481_);

        if (sa > 0.0F) {
            r = Mth.m_14179_(sa, r, sr);
            g = Mth.m_14179_(sa, g, sg);
            b = Mth.m_14179_(sa, b, sb);
        }

        return new Vec3(r, g, b);
    }

    /**
     * Scales a colour channel down by the night factor.
     */
    public static double fade(double channel, float nightFactor) {
        // Example: a channel of 0.8 at a night factor of 0.25 becomes 0.6, and a factor of 1 gives
        // 0.
        return channel * (1.0F - nightFactor);
    }
}
