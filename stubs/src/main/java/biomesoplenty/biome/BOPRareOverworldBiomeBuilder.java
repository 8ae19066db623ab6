// Plain stand-in for Biomes O' Plenty: written from the mod's callers, not the real thing.
package biomesoplenty.biome;

import com.mojang.datafixers.util.Pair;

import java.util.function.Consumer;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Climate;

/** Reached by the mod only by class name (reflection); a few points of the mod's rare kind (see BOPOverworldBiomeBuilder). */
public class BOPRareOverworldBiomeBuilder {
    public BOPRareOverworldBiomeBuilder() {
    }

    public void addBiomes(Registry<Biome> registry, Consumer<Pair<Climate.ParameterPoint, ResourceKey<Biome>>> mapper) {
        BOPOverworldBiomeBuilder.registerBiomes(registry);
        BOPOverworldBiomeBuilder.surface(mapper, 2, 1, "field");
        BOPOverworldBiomeBuilder.surface(mapper, 1, 2, "pasture");
        BOPOverworldBiomeBuilder.surface(mapper, 2, 3, "grassland");
    }
}
