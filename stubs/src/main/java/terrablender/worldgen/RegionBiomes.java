// Plain stand-in for TerraBlender: written from the mod's callers, not the real thing.
package terrablender.worldgen;

import com.mojang.datafixers.util.Pair;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Climate;
import net.minecraft.world.level.biome.MultiNoiseBiomeSource;

import terrablender.api.Region;
import terrablender.api.RegionType;
import terrablender.api.Regions;
import terrablender.worldgen.noise.LayeredNoiseUtil;

/** What TerraBlender does to the overworld's biome source: each quart column takes its biomes from the region covering it. */
public final class RegionBiomes {
    private RegionBiomes() {
    }

    /** The overworld's biome source over the registered overworld regions (the game's own layout when there are none). */
    public static MultiNoiseBiomeSource overworld(RegistryAccess registries, long seed) {
        Registry<Biome> biomes = registries.m_175515_(Registries.f_256952_);
        MultiNoiseBiomeSource vanilla = MultiNoiseBiomeSource.overworld(biomes);
        List<Region> regions = Regions.get(RegionType.OVERWORLD);
        if (regions.isEmpty()) {
            return vanilla;
        }
        List<Climate.ParameterList<Holder<Biome>>> lists = new ArrayList<>();
        for (Region region : regions) {
            List<Pair<Climate.ParameterPoint, ResourceKey<Biome>>> points = new ArrayList<>();
            region.addBiomes(biomes, points::add);
            lists.add(MultiNoiseBiomeSource.list(biomes, points));
        }
        return new MultiNoiseBiomeSource(lists, LayeredNoiseUtil.uniqueness(registries, RegionType.OVERWORLD, seed)::get);
    }
}
