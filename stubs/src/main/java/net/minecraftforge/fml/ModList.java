// Plain stand-in for Forge: written from the mod's callers, not the real thing.
package net.minecraftforge.fml;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The loaded mods: the mods the loader found (velvavex) plus the stand-in mods, less any named in the
 * system property {@code standin.without} (comma separated). The property is read on every call, so a
 * test may change it.
 */
public final class ModList {
    private static final List<String> STAND_IN_MODS = List.of("valkyrienskies", "terrablender", "biomesoplenty",
            "dynamictrees", "snowrealmagic", "mekanism", "tconstruct", "moreoverlays", "darkness", "allurement");
    private static final ModList INSTANCE = new ModList();

    private final Set<String> loaded = new LinkedHashSet<>(List.of("velvavex"));

    private ModList() {
        loaded.addAll(STAND_IN_MODS);
    }

    public static ModList get() {
        return INSTANCE;
    }

    public boolean isLoaded(String modId) {
        String without = System.getProperty("standin.without", "");
        return loaded.contains(modId) && Arrays.stream(without.split(",")).map(String::trim).noneMatch(modId::equals);
    }

    synchronized void add(String modId) {
        loaded.add(modId);
    }
}
