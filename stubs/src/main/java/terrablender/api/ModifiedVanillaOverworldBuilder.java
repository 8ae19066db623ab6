// Plain stand-in for TerraBlender: written from the mod's callers, not the real thing.
package terrablender.api;

import com.mojang.datafixers.util.Pair;

import java.util.List;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Climate;

/** Builds the game's own overworld climate points, each paired with the biome it selects. */
public class ModifiedVanillaOverworldBuilder {
    public ModifiedVanillaOverworldBuilder() {
    }

    public List<Pair<Climate.ParameterPoint, ResourceKey<Biome>>> build() {
        return net.minecraft.world.level.biome.OverworldBiomeBuilder.overworld();
    }
}
