/*
 * Assembles the overworld biome parameter list for one region by pushing climate-point/biome pairs
 * into the supplied mapper. addBiomes first emits surface entries, either from the Biomes O'
 * Plenty helper or from TerraBlender's vanilla builder with underground points dropped. It then
 * adds the surface overrides, then cave entries tiled by temperature and vegetation, and finally
 * one filler cave entry. Every cave and filler entry uses the 0.4..0.6 depth band, which
 * isUndergroundBiome classifies as underground.
 */
package com.velvavex.worldgen;

import com.mojang.datafixers.util.Pair;

import java.util.function.Consumer;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.biome.Climate;
import net.minecraft.world.level.biome.Climate.Parameter;
import net.minecraft.world.level.biome.Climate.ParameterPoint;
import net.minecraftforge.fml.ModList;

import terrablender.api.ModifiedVanillaOverworldBuilder;

public class OverworldBiomeBuilder {
    /**
     * Chooses the surface biome source: the three BOP values map one-to-one onto
     * BOPBiomeHelper.SurfaceBuilder values in surfaceBuilderFor, and VANILLA selects the filtered
     * vanilla builder.
     */
    public enum SurfaceBiomeSet {
        VANILLA,
        BOP_PRIMARY,
        BOP_SECONDARY,
        BOP_RARE
    }
    private static final Parameter FULL_RANGE = Parameter.m_186822_(-1.0f, 1.0f);

    /**
     * Depth band for every cave and filler entry; isUndergroundBiome sees min 0.4 > 0.1 and max
     * 0.6 <= 0.9, so these entries count as underground.
     */
    private static final Parameter UNDERGROUND_DEPTH = Parameter.m_186822_(0.4f, 0.6f);
    /**
     * Every cave entry below applies only where continentalness lies in 0.4..0.6.
     */
    private static final Parameter CAVE_CONTINENTALNESS = Parameter.m_186822_(0.4f, 0.6f);

    /**
     * The filler uses -0.1..0.1 rather than the cave band 0.4..0.6, so it covers a different
     * continentalness range than the temperature-banded caves.
     */
    private static final Parameter FILLER_CONTINENTALNESS = Parameter.m_186822_(-0.1f, 0.1f);

    /**
     * Cave temperature bands run contiguously from 0.25 to 1.0, each starting where the previous
     * one ends, from deep dark at 0.25..0.46 up to dryland at 0.84..1.0.
     */
    private static final Parameter DEEP_DARK_TEMP = Parameter.m_186822_(0.25f, 0.46f);
    private static final Parameter GLOWING_TEMP = Parameter.m_186822_(0.46f, 0.58f);
    private static final Parameter LUSH_TEMP = Parameter.m_186822_(0.58f, 0.65f);
    private static final Parameter DRIPSTONE_TEMP = Parameter.m_186822_(0.65f, 0.7f);
    private static final Parameter SPIDER_TEMP = Parameter.m_186822_(0.7f, 0.745f);
    private static final Parameter HOT_SPRINGS_TEMP = Parameter.m_186822_(0.745f, 0.84f);
    private static final Parameter DRYLAND_TEMP = Parameter.m_186822_(0.84f, 1.0f);

    /**
     * Common covers the whole vegetation axis; the other spans are centred on 0, from ±0.06 for
     * deep dark to ±0.4 for hot springs.
     */
    private static final Parameter VEG_COMMON = FULL_RANGE;
    private static final Parameter VEG_DEEP_DARK = Parameter.m_186822_(-0.06f, 0.06f);
    private static final Parameter VEG_GLOWING = Parameter.m_186822_(-0.12f, 0.12f);
    private static final Parameter VEG_SPIDER = Parameter.m_186822_(-0.3f, 0.3f);
    private static final Parameter VEG_HOT_SPRINGS = Parameter.m_186822_(-0.4f, 0.4f);

    // Fallbacks covering the vegetation ranges outside each narrow cave band.
    private static final Parameter VEG_FB_HOT_SPRINGS_LOW = Parameter.m_186822_(-1.0f, -0.4f);
    /**
     * Each LOW/HIGH pair plus its centre band tiles -1..1 exactly; for spider that is -1..-0.3,
     * -0.3..0.3 and 0.3..1.
     */
    private static final Parameter VEG_FB_HOT_SPRINGS_HIGH = Parameter.m_186822_(0.4f, 1.0f);
    private static final Parameter VEG_FB_GLOWING_LOW = Parameter.m_186822_(-1.0f, -0.12f);
    private static final Parameter VEG_FB_GLOWING_HIGH = Parameter.m_186822_(0.12f, 1.0f);
    private static final Parameter VEG_FB_SPIDER_LOW = Parameter.m_186822_(-1.0f, -0.3f);
    private static final Parameter VEG_FB_SPIDER_HIGH = Parameter.m_186822_(0.3f, 1.0f);
    private static final Parameter VEG_FB_DEEP_DARK_LOW = Parameter.m_186822_(-1.0f, -0.06f);
    private static final Parameter VEG_FB_DEEP_DARK_HIGH = Parameter.m_186822_(0.06f, 1.0f);

    private static final float BIOME_OFFSET = 0.0F;

    /**
     * A point counts as underground only when depthMin is above 0.1 and depthMax is at most 0.9, as
     * for the caves' 0.2..0.9, or when it lies wholly below 1.0, as deep dark's 1.1 does; a point
     * reaching the surface at 0.0 or 1.0 is kept as surface. BOPBiomeHelper and /regionbiomes use
     * the same rule.
     */
    public static boolean isUndergroundBiome(ParameterPoint point) {
        // The depth span is stored quantized, so both ends are converted back to floats before the
        // threshold checks.
        float depthMin = Climate.m_186796_(point.f_186867_().f_186813_());
        float depthMax = Climate.m_186796_(point.f_186867_().f_186814_());
        // For the cave depth 0.4..0.6, 0.4 > 0.1 and 0.6 <= 0.9 give true; for a point at 1.0, 1.0
        // > 0.9 and 1.0 is not above 1.0, giving false.
        return depthMin > 0.1f && (depthMax <= 0.9f || depthMin > 1.0f);
    }

    public void addBiomes(Registry<Biome> biomeRegistry, Consumer<Pair<ParameterPoint, ResourceKey<Biome>>> mapper, SurfaceBiomeSet surfaceSet) {
        // One loaded check picks both the surface source and the cave keys, so a BOP surface set
        // falls back to vanilla surface entries when Biomes O' Plenty is absent.
        boolean bopLoaded = ModList.get().isLoaded("biomesoplenty");
        // VANILLA is excluded here, so surfaceBuilderFor never reaches its throwing branch from
        // this call.
        if (bopLoaded && surfaceSet != SurfaceBiomeSet.VANILLA) {
            BOPBiomeHelper.addBOPSurfaceBiomes(biomeRegistry, mapper, surfaceBuilderFor(surfaceSet));
        } else {
            // The vanilla builder's output includes underground entries; filtering keeps only
            // surface points, so the cave entries added below supply the underground layout.
            new ModifiedVanillaOverworldBuilder().build().forEach(filterSurfaceOnly(mapper));
        }

        new SurfaceOverrideBiomeBuilder().addBiomes(biomeRegistry, mapper);

        // With BOP loaded these four caves use BOP keys; otherwise they fall back to vanilla keys,
        // and dryland and hot springs share one fallback key.
        ResourceKey<Biome> glowingGrotto = bopLoaded ? biomeKey("biomesoplenty", "glowing_grotto") : Biomes.f_151785_;
        ResourceKey<Biome> spiderNest = bopLoaded ? biomeKey("biomesoplenty", "spider_nest") : Biomes.f_151784_;
        ResourceKey<Biome> dryland = bopLoaded ? biomeKey("biomesoplenty", "dryland") : Biomes.f_48159_;
        ResourceKey<Biome> hotSprings = bopLoaded ? biomeKey("biomesoplenty", "hot_springs") : Biomes.f_48159_;

        // Lush and dripstone use the common vegetation span, so a single entry covers each whole
        // temperature band.
        addCaveBiome(mapper, LUSH_TEMP, VEG_COMMON, Biomes.f_151785_);
        addCaveBiome(mapper, DRIPSTONE_TEMP, VEG_COMMON, Biomes.f_151784_);
        // Deep dark takes only -0.06..0.06 of vegetation; the two entries after it give the rest
        // of that temperature band the key used for the lush band.
        addCaveBiome(mapper, DEEP_DARK_TEMP, VEG_DEEP_DARK, Biomes.f_220594_);

        // Fill the vegetation ranges around the deep-dark band.
        addCaveBiome(mapper, DEEP_DARK_TEMP, VEG_FB_DEEP_DARK_LOW, Biomes.f_151785_);
        addCaveBiome(mapper, DEEP_DARK_TEMP, VEG_FB_DEEP_DARK_HIGH, Biomes.f_151785_);

        // Glowing, spider and hot springs each get a centre entry for the chosen key plus two
        // fallbacks to the key used for the dripstone band.
        addCaveBiome(mapper, GLOWING_TEMP, VEG_GLOWING, glowingGrotto);
        addCaveBiome(mapper, GLOWING_TEMP, VEG_FB_GLOWING_LOW, Biomes.f_151784_);
        addCaveBiome(mapper, GLOWING_TEMP, VEG_FB_GLOWING_HIGH, Biomes.f_151784_);
        addCaveBiome(mapper, SPIDER_TEMP, VEG_SPIDER, spiderNest);
        addCaveBiome(mapper, SPIDER_TEMP, VEG_FB_SPIDER_LOW, Biomes.f_151784_);
        addCaveBiome(mapper, SPIDER_TEMP, VEG_FB_SPIDER_HIGH, Biomes.f_151784_);
        addCaveBiome(mapper, HOT_SPRINGS_TEMP, VEG_HOT_SPRINGS, hotSprings);
        addCaveBiome(mapper, HOT_SPRINGS_TEMP, VEG_FB_HOT_SPRINGS_LOW, Biomes.f_151784_);
        addCaveBiome(mapper, HOT_SPRINGS_TEMP, VEG_FB_HOT_SPRINGS_HIGH, Biomes.f_151784_);
        addCaveBiome(mapper, DRYLAND_TEMP, VEG_COMMON, dryland);

        // A single entry spans every temperature and vegetation value in the -0.1..0.1
        // continentalness band at the cave depth.
        addFillerBiome(mapper, Biomes.f_186759_);
    }

    /**
     * Without Biomes O' Plenty this still yields vanilla surface entries, because addBiomes checks
     * the mod before using the BOP set.
     */
    public void addCaveBiomes(Registry<Biome> biomeRegistry, Consumer<Pair<ParameterPoint, ResourceKey<Biome>>> mapper) {
        addBiomes(biomeRegistry, mapper, SurfaceBiomeSet.BOP_PRIMARY);
    }

    private BOPBiomeHelper.SurfaceBuilder surfaceBuilderFor(SurfaceBiomeSet surfaceSet) {
        return switch (surfaceSet) {
            case BOP_PRIMARY -> BOPBiomeHelper.SurfaceBuilder.PRIMARY;
            case BOP_SECONDARY -> BOPBiomeHelper.SurfaceBuilder.SECONDARY;
            case BOP_RARE -> BOPBiomeHelper.SurfaceBuilder.RARE;
            case VANILLA -> throw new IllegalArgumentException("VANILLA does not map to a BOP builder");
        };
    }

    /**
     * Pairs whose point isUndergroundBiome classifies as underground are dropped; all others pass
     * to the mapper unchanged.
     */
    private Consumer<Pair<ParameterPoint, ResourceKey<Biome>>> filterSurfaceOnly(
        Consumer<Pair<ParameterPoint, ResourceKey<Biome>>> mapper
    ) {
        return pair -> {
            if (!isUndergroundBiome(pair.getFirst())) {
                mapper.accept(pair);
            }
        };
    }

    /**
     * Emits one cave entry: the given temperature and vegetation, the cave continentalness and
     * depth bands, full erosion and weirdness, and offset 0.
     */
    private void addCaveBiome(
        Consumer<Pair<ParameterPoint, ResourceKey<Biome>>> mapper,
        Parameter temperature,
        Parameter vegetation,
        ResourceKey<Biome> biome
    ) {
        mapper.accept(Pair.of(
             Climate.m_186798_(temperature, vegetation, CAVE_CONTINENTALNESS, FULL_RANGE, UNDERGROUND_DEPTH, FULL_RANGE, BIOME_OFFSET),
            biome
        ));
    }

    private void addFillerBiome(Consumer<Pair<ParameterPoint, ResourceKey<Biome>>> mapper, ResourceKey<Biome> biome) {
        mapper.accept(Pair.of(
             Climate.m_186798_(FULL_RANGE, FULL_RANGE, FILLER_CONTINENTALNESS, FULL_RANGE, UNDERGROUND_DEPTH, FULL_RANGE, BIOME_OFFSET),
            biome
        ));
    }

    /**
     * Builds a key in the biome registry from a namespace and path without checking that the biome
     * is registered.
     */
    private ResourceKey<Biome> biomeKey(String namespace, String path) {
        return ResourceKey.m_135785_(Registries.f_256952_, ResourceLocation.fromNamespaceAndPath(namespace, path));
    }
}
