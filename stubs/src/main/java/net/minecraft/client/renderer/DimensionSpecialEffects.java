// Plain stand-in for the game: written from the mod's callers, not the real thing.
package net.minecraft.client.renderer;

import net.minecraft.util.Mth;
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

    /** Fog colour dimmed by a brightness 0..1, never quite to black. */
    public Vec3 m_5927_(Vec3 fogColour, float brightness) {
        return fogColour.m_82490_(brightness * 0.94F + 0.06F);
    }

    /**
     * Sunrise/sunset RGBA, or null when there is none: a normal sky glows while the sun is near the horizon,
     * most strongly when it is on it, from orange just below to yellow just above.
     */
    public float[] m_7518_(float timeOfDay, float partialTick) {
        float sunHeight = Mth.m_14089_(timeOfDay * 6.2831855F) / 0.4F;
        if (skyType != SkyType.NORMAL || Math.abs(sunHeight) > 1.0F) {
            return null;
        }
        float above = sunHeight * 0.5F + 0.5F;
        return new float[] {1.0F, 0.4F + 0.4F * above, 0.2F, 1.0F - Math.abs(sunHeight)};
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
