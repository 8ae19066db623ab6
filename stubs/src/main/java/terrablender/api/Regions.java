// Plain stand-in for TerraBlender: written from the mod's callers, not the real thing.
package terrablender.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

/** The registered regions, per region type, in registration order. */
public final class Regions {
    private static final Map<RegionType, List<Region>> REGIONS = new EnumMap<>(RegionType.class);

    private Regions() {
    }

    public static synchronized void register(Region region) {
        List<Region> list = REGIONS.computeIfAbsent(region.getType(), t -> new ArrayList<>());
        // A name registered again (a second start in the same JVM) replaces the earlier region in place.
        int existing = indexOf(list, region.getName());
        if (existing >= 0) {
            list.set(existing, region);
        } else {
            list.add(region);
        }
    }

    /** The regions of this type, in registration order (a read-only snapshot). */
    public static synchronized List<Region> get(RegionType type) {
        List<Region> list = REGIONS.get(type);
        return list == null ? List.of() : Collections.unmodifiableList(new ArrayList<>(list));
    }

    /** The region's position in registration order among the regions of its type. */
    public static synchronized int getIndex(RegionType type, ResourceLocation name) {
        List<Region> list = REGIONS.get(type);
        int index = list == null ? -1 : indexOf(list, name);
        if (index < 0) {
            throw new IllegalArgumentException("No " + type + " region named " + name);
        }
        return index;
    }

    private static int indexOf(List<Region> list, ResourceLocation name) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getName().equals(name)) {
                return i;
            }
        }
        return -1;
    }
}
