/*
 * Adds surface biome entries, ice spikes every time and cherry grove only when Biomes O' Plenty is
 * loaded and the registry holds that biome. Each override goes through addSurfaceBiome, which
 * writes it twice, at depth 0.0 and at depth 1.0. isUndergroundBiome classifies both depths as
 * surface.
 */
package com.velvavex.worldgen;

import com.mojang.datafixers.util.Pair;

import java.util.function.Consumer;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.biome.Climate;
import net.minecraft.world.level.biome.Climate.Parameter;
import net.minecraft.world.level.biome.Climate.ParameterPoint;
import net.minecraftforge.fml.ModList;

public class SurfaceOverrideBiomeBuilder {
    private static final Parameter FULL_RANGE = Parameter.m_186822_(-1.0f, 1.0f);
    /**
     * Five contiguous temperature bands from -1 to 1, picked by index with 0 as the coldest.
     */
    private static final Parameter[] TEMPERATURES = new Parameter[] {
        Parameter.m_186822_(-1.0f, -0.45f),
        Parameter.m_186822_(-0.45f, -0.15f),
        Parameter.m_186822_(-0.15f, 0.2f),
        Parameter.m_186822_(0.2f, 0.55f),
        Parameter.m_186822_(0.55f, 1.0f)
    };
    /**
     * Five contiguous humidity bands from -1 to 1, indexed from driest at 0 to wettest at 4.
     */
    private static final Parameter[] HUMIDITIES = new Parameter[] {
        Parameter.m_186822_(-1.0f, -0.35f),
        Parameter.m_186822_(-0.35f, -0.1f),
        Parameter.m_186822_(-0.1f, 0.1f),
        Parameter.m_186822_(0.1f, 0.3f),
        Parameter.m_186822_(0.3f, 1.0f)
    };
    /**
     * Every override is limited to continentalness -0.11..0.55.
     */
    private static final Parameter INLAND_CONTINENTALNESS = Parameter.m_186822_(-0.11f, 0.55f);

    private static final Parameter CHERRY_WEIRDNESS = Parameter.m_186822_(0.25f, 0.70f);

    public void addBiomes(Registry<Biome> biomeRegistry, Consumer<Pair<ParameterPoint, ResourceKey<Biome>>> mapper) {
        addIceSpikesOverrides(biomeRegistry, mapper);
        if (ModList.get().isLoaded("biomesoplenty")) {
            addCherryGroveOverrides(biomeRegistry, mapper);
        }
    }

    private void addCherryGroveOverrides(Registry<Biome> biomeRegistry, Consumer<Pair<ParameterPoint, ResourceKey<Biome>>> mapper) {
        ResourceKey<Biome> cherryBiome = Biomes.f_271432_;
        // If the cherry key is absent from the registry, no cherry entries are added.
        if (biomeRegistry.m_123009_(cherryBiome).isEmpty()) {
            return;
        }

        // Index 2 is temperature -0.15..0.2, paired with humidity 0.3..1.0; index 3 is 0.2..0.55,
        // paired with 0.1..0.3. Both entries use weirdness 0.25..0.70.
        Parameter temperatureCool = TEMPERATURES[2];
        Parameter temperatureTemperate = TEMPERATURES[3];
        Parameter humidityModerate = HUMIDITIES[3];
        Parameter humidityWetter = HUMIDITIES[4];
        addSurfaceBiome(mapper, temperatureCool, humidityWetter, INLAND_CONTINENTALNESS, FULL_RANGE, CHERRY_WEIRDNESS, 0.0F, cherryBiome);
        addSurfaceBiome(mapper, temperatureTemperate, humidityModerate, INLAND_CONTINENTALNESS, FULL_RANGE, CHERRY_WEIRDNESS, 0.0F, cherryBiome);
    }

    private void addIceSpikesOverrides(Registry<Biome> biomeRegistry, Consumer<Pair<ParameterPoint, ResourceKey<Biome>>> mapper) {
        Parameter temperatureFrozen = TEMPERATURES[0];
        Parameter humidityArid = HUMIDITIES[0];
        // The wider ice spikes entry extends temperature to -0.3 and humidity to -0.15, and uses
        // offset -0.1 where the narrow entry uses -0.25.
        Parameter temperatureFrozenWide = Parameter.m_186822_(-1.0f, -0.3f);
        Parameter humidityAridWide = Parameter.m_186822_(-1.0f, -0.15f);
        ResourceKey<Biome> iceSpikes = Biomes.f_48182_;
        addSurfaceBiome(mapper, temperatureFrozen, humidityArid, INLAND_CONTINENTALNESS, FULL_RANGE, FULL_RANGE, -0.25f, iceSpikes);
        addSurfaceBiome(mapper, temperatureFrozenWide, humidityAridWide, INLAND_CONTINENTALNESS, FULL_RANGE, FULL_RANGE, -0.1f, iceSpikes);
    }

    /**
     * Erosion is a separate argument, but both callers pass the full range.
     */
    private void addSurfaceBiome(
        Consumer<Pair<ParameterPoint, ResourceKey<Biome>>> mapper,
        Parameter temperature,
        Parameter humidity,
        Parameter continentalness,
        Parameter erosion,
        Parameter weirdness,
        float offset,
        ResourceKey<Biome> biome
    ) {
        mapper.accept(Pair.of(
             Climate.m_186798_(temperature, humidity, continentalness, erosion, Parameter.m_186820_(0.0f), weirdness, offset),
            biome
        ));
        mapper.accept(Pair.of(
             Climate.m_186798_(temperature, humidity, continentalness, erosion, Parameter.m_186820_(1.0f), weirdness, offset),
            biome
        ));
    }
}
