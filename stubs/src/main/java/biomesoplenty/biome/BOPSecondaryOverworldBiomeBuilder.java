// Plain stand-in for Biomes O' Plenty: written from the mod's callers, not the real thing.
package biomesoplenty.biome;

import com.mojang.datafixers.util.Pair;

import java.util.function.Consumer;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Climate;

/** Reached by the mod only by class name (reflection); a few points of the mod's second kind (see BOPOverworldBiomeBuilder). */
public class BOPSecondaryOverworldBiomeBuilder {
    public BOPSecondaryOverworldBiomeBuilder() {
    }

    public void addBiomes(Registry<Biome> registry, Consumer<Pair<Climate.ParameterPoint, ResourceKey<Biome>>> mapper) {
        BOPOverworldBiomeBuilder.registerBiomes(registry);
        BOPOverworldBiomeBuilder.surface(mapper, 4, 1, "wasteland_steppe");
        BOPOverworldBiomeBuilder.surface(mapper, 3, 2, "lush_savanna");
        BOPOverworldBiomeBuilder.surface(mapper, 3, 4, "dune_beach");
        BOPOverworldBiomeBuilder.surface(mapper, 2, 4, "snowblossom_grove");
        BOPOverworldBiomeBuilder.cave(mapper, 4, "spider_nest");
    }
}
