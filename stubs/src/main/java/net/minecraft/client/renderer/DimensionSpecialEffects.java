// Plain stand-in for the game: written from the mod's callers, not the real thing.
package net.minecraft.client.renderer;

import net.minecraft.world.phys.Vec3;

/** A dimension's sky type, cloud height and sky colour rules. */
public class DimensionSpecialEffects {
    private final float cloudHeight;
    private final SkyType skyType;

    /** cloudHeight NaN means the dimension has no clouds. */
    public DimensionSpecialEffects(float cloudHeight, SkyType skyType) {
        this.cloudHeight = cloudHeight;
        this.skyType = skyType;
    }

    public SkyType m_108883_() {
        return skyType;
    }

    /** Fog colour adjusted for a brightness 0..1. */
    public Vec3 m_5927_(Vec3 fogColour, float brightness) {
        throw new UnsupportedOperationException("stand-in: DimensionSpecialEffects.m_5927_");
    }

    /** Sunrise/sunset RGBA, or null when there is none. */
    public float[] m_7518_(float timeOfDay, float partialTick) {
        throw new UnsupportedOperationException("stand-in: DimensionSpecialEffects.m_7518_");
    }

    public float getCloudHeight() {
        return cloudHeight;
    }

    public enum SkyType {
        NONE,
        NORMAL,
        END
    }
}
