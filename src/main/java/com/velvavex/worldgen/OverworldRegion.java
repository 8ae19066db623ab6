/*
 * A TerraBlender overworld region that stores a surface biome set. Each time it is asked for
 * biomes, it passes the mapper to a new OverworldBiomeBuilder with that set.
 */
package com.velvavex.worldgen;

import com.mojang.datafixers.util.Pair;

import java.util.function.Consumer;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Climate;

import terrablender.api.Region;
import terrablender.api.RegionType;

public class OverworldRegion extends Region {
    /**
     * LEGACY_LOCATION and PRIMARY_LOCATION name the same location, so the region registered
     * without Biomes O' Plenty and the BOP primary region share one name.
     */
    public static final ResourceLocation LEGACY_LOCATION = ResourceLocation.fromNamespaceAndPath("velvavex", "overworld_primary");
    public static final ResourceLocation PRIMARY_LOCATION = ResourceLocation.fromNamespaceAndPath("velvavex", "overworld_primary");
    public static final ResourceLocation SECONDARY_LOCATION = ResourceLocation.fromNamespaceAndPath("velvavex", "overworld_secondary");
    public static final ResourceLocation RARE_LOCATION = ResourceLocation.fromNamespaceAndPath("velvavex", "overworld_rare");
    /**
     * The three BOP weights add up to the default: 36 + 28 + 16 = 80.
     */
    public static final int DEFAULT_WEIGHT = 80;
    public static final int PRIMARY_WEIGHT = 36;
    public static final int SECONDARY_WEIGHT = 28;
    public static final int RARE_WEIGHT = 16;

    private final OverworldBiomeBuilder.SurfaceBiomeSet surfaceSet;

    public OverworldRegion(ResourceLocation name, int weight, OverworldBiomeBuilder.SurfaceBiomeSet surfaceSet) {
        super(name, RegionType.OVERWORLD, weight);
        this.surfaceSet = surfaceSet;
    }

    @Override
    public void addBiomes(Registry<Biome> biomeRegistry, Consumer<Pair<Climate.ParameterPoint, ResourceKey<Biome>>> mapper) {
        new OverworldBiomeBuilder().addBiomes(biomeRegistry, mapper, surfaceSet);
    }
}
