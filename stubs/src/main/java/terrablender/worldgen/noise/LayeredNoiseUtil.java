// Plain stand-in for TerraBlender: written from the mod's callers, not the real thing.
package terrablender.worldgen.noise;

import java.util.List;

import net.minecraft.core.RegistryAccess;

import terrablender.api.Region;
import terrablender.api.RegionType;
import terrablender.api.Regions;

public final class LayeredNoiseUtil {
    /** Regions come in squares of this many quarts (256 blocks) a side. */
    private static final int CELL_SHIFT = 6;

    private LayeredNoiseUtil() {
    }

    /**
     * The layer that picks, for each quart column, the index of the region of this type covering it:
     * each square cell draws a region by weight, from the seed and the cell's position.
     */
    public static Area uniqueness(RegistryAccess registryAccess, RegionType regionType, long seed) {
        List<Region> regions = Regions.get(regionType);
        if (regions.isEmpty()) {
            throw new IllegalStateException("No " + regionType + " regions are registered");
        }
        int total = regions.stream().mapToInt(Region::getWeight).sum();
        return (x, z) -> {
            long h = seed ^ ((long) (x >> CELL_SHIFT) * 0x9E3779B97F4A7C15L) ^ ((long) (z >> CELL_SHIFT) * 0xC2B2AE3D27D4EB4FL);
            h = (h ^ (h >>> 31)) * 0xBF58476D1CE4E5B9L;
            h ^= h >>> 29;
            int pick = (int) Math.floorMod(h, (long) total);
            for (int i = 0; i < regions.size(); i++) {
                pick -= regions.get(i).getWeight();
                if (pick < 0) {
                    return i;
                }
            }
            return regions.size() - 1;
        };
    }
}
