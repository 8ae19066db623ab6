// Plain stand-in for Biomes O' Plenty: written from the mod's callers, not the real thing.
package biomesoplenty.biome;

import com.mojang.datafixers.util.Pair;

import java.util.function.Consumer;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Climate;

/** Reached by the mod only by class name (reflection): public no-arg constructor and public addBiomes. */
public class BOPSecondaryOverworldBiomeBuilder {
    public BOPSecondaryOverworldBiomeBuilder() {
    }

    public void addBiomes(Registry<Biome> registry, Consumer<Pair<Climate.ParameterPoint, ResourceKey<Biome>>> mapper) {
        throw new UnsupportedOperationException("stand-in: BOPSecondaryOverworldBiomeBuilder.addBiomes");
    }
}
