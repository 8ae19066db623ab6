// Plain stand-in for the game: written for the stand-in's own working, not the real thing.
package net.minecraft.world.level.biome;

import com.mojang.datafixers.util.Pair;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.biome.Climate.Parameter;
import net.minecraft.world.level.biome.Climate.ParameterPoint;

/**
 * The game's own overworld climate points (a plain, small layout): oceans by temperature off the
 * coast, beaches on it, and inland a table of temperature by humidity, with badlands and peaks where
 * erosion and weirdness say, rivers along weirdness 0; each surface biome at depth 0 and at depth 1.
 * Lush and dripstone caves below.
 */
public final class OverworldBiomeBuilder {
    private static final Parameter FULL = Parameter.m_186822_(-1.0F, 1.0F);
    private static final Parameter[] TEMPERATURES = {
        Parameter.m_186822_(-1.0F, -0.45F), Parameter.m_186822_(-0.45F, -0.15F), Parameter.m_186822_(-0.15F, 0.2F),
        Parameter.m_186822_(0.2F, 0.55F), Parameter.m_186822_(0.55F, 1.0F)
    };
    private static final Parameter[] HUMIDITIES = {
        Parameter.m_186822_(-1.0F, -0.35F), Parameter.m_186822_(-0.35F, -0.1F), Parameter.m_186822_(-0.1F, 0.1F),
        Parameter.m_186822_(0.1F, 0.3F), Parameter.m_186822_(0.3F, 1.0F)
    };
    private static final Parameter DEEP_OCEAN = Parameter.m_186822_(-1.05F, -0.455F);
    private static final Parameter OCEAN = Parameter.m_186822_(-0.455F, -0.19F);
    private static final Parameter COAST = Parameter.m_186822_(-0.19F, -0.11F);
    private static final Parameter INLAND = Parameter.m_186822_(-0.11F, 1.0F);
    private static final String[] OCEANS = {"frozen_ocean", "cold_ocean", "ocean", "lukewarm_ocean", "warm_ocean"};
    private static final String[][] INLAND_BIOMES = {
        {"snowy_plains", "snowy_plains", "snowy_plains", "snowy_taiga", "taiga"},
        {"plains", "plains", "forest", "taiga", "old_growth_spruce_taiga"},
        {"flower_forest", "plains", "forest", "birch_forest", "dark_forest"},
        {"savanna", "savanna", "forest", "jungle", "jungle"},
        {"desert", "desert", "desert", "savanna", "jungle"}
    };

    private final List<Pair<ParameterPoint, ResourceKey<Biome>>> points = new ArrayList<>();

    /** The points, each with the biome it selects. */
    public static List<Pair<ParameterPoint, ResourceKey<Biome>>> overworld() {
        OverworldBiomeBuilder builder = new OverworldBiomeBuilder();
        // The game's builder also gives mushroom fields the lowest continentalness, below the deep
        // ocean range; this stub has no such point, so a continentalness under -1.05 falls to the
        // nearest deep ocean or frozen ocean point.
        for (int t = 0; t < 5; t++) {
            builder.surface(TEMPERATURES[t], FULL, DEEP_OCEAN, FULL, FULL, t == 0 ? "frozen_ocean" : "deep_ocean");
            builder.surface(TEMPERATURES[t], FULL, OCEAN, FULL, FULL, OCEANS[t]);
            builder.surface(TEMPERATURES[t], FULL, COAST, FULL, FULL, t == 0 ? "snowy_beach" : t == 4 ? "desert" : "beach");
            for (int h = 0; h < 5; h++) {
                builder.surface(TEMPERATURES[t], HUMIDITIES[h], INLAND, FULL, FULL, INLAND_BIOMES[t][h]);
            }
            builder.surface(TEMPERATURES[t], FULL, INLAND, FULL, Parameter.m_186822_(-0.05F, 0.05F), t == 0 ? "frozen_river" : "river");
            builder.surface(TEMPERATURES[t], FULL, Parameter.m_186822_(0.3F, 1.0F), Parameter.m_186822_(-1.0F, -0.78F), FULL,
                    t < 2 ? "frozen_peaks" : "stony_peaks");
        }
        Parameter badlandsErosion = Parameter.m_186822_(-0.375F, 0.05F);
        for (Parameter weirdness : new Parameter[] {Parameter.m_186822_(-1.0F, -0.4F), Parameter.m_186822_(0.4F, 1.0F)}) {
            builder.surface(TEMPERATURES[4], Parameter.m_186822_(-1.0F, 0.1F), INLAND, badlandsErosion, weirdness, "badlands");
        }
        builder.surface(TEMPERATURES[3], HUMIDITIES[4], INLAND, Parameter.m_186822_(0.55F, 1.0F), FULL, "swamp");
        builder.surface(TEMPERATURES[2], HUMIDITIES[3], INLAND, badlandsErosion, Parameter.m_186822_(0.25F, 0.7F), "cherry_grove");
        Parameter caveDepth = Parameter.m_186822_(0.2F, 0.9F);
        // The game's builder also adds deep dark at a greater depth where erosion is extreme; this
        // stub adds only these two cave biomes, so no point here selects deep dark.
        builder.add(FULL, Parameter.m_186822_(0.7F, 1.0F), FULL, FULL, caveDepth, FULL, "lush_caves");
        builder.add(FULL, FULL, Parameter.m_186822_(0.8F, 1.0F), FULL, caveDepth, FULL, "dripstone_caves");
        return List.copyOf(builder.points);
    }

    private void surface(Parameter temperature, Parameter humidity, Parameter continentalness, Parameter erosion,
                         Parameter weirdness, String biome) {
        add(temperature, humidity, continentalness, erosion, Parameter.m_186820_(0.0F), weirdness, biome);
        add(temperature, humidity, continentalness, erosion, Parameter.m_186820_(1.0F), weirdness, biome);
    }

    private void add(Parameter temperature, Parameter humidity, Parameter continentalness, Parameter erosion,
                     Parameter depth, Parameter weirdness, String biome) {
        points.add(Pair.of(Climate.m_186798_(temperature, humidity, continentalness, erosion, depth, weirdness, 0.0F),
                ResourceKey.m_135785_(Registries.f_256952_, ResourceLocation.withDefaultNamespace(biome))));
    }
}
