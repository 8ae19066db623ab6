// Plain stand-in for TerraBlender: written from the mod's callers, not the real thing.
package terrablender.worldgen.noise;

import net.minecraft.core.RegistryAccess;

import terrablender.api.RegionType;

public final class LayeredNoiseUtil {
    private LayeredNoiseUtil() {
    }

    /** The layer that picks, for each quart column, the index of the region of this type covering it. */
    public static Area uniqueness(RegistryAccess registryAccess, RegionType regionType, long seed) {
        throw new UnsupportedOperationException("stand-in: LayeredNoiseUtil.uniqueness");
    }
}
