// Plain stand-in for Biomes O' Plenty: written from the mod's callers, not the real thing.
package biomesoplenty.biome;

import com.mojang.datafixers.util.Pair;

import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Climate;
import net.minecraft.world.level.biome.MultiNoiseBiomeSource;

/**
 * Reached by the mod only by class name (reflection): public no-arg constructor and public addBiomes.
 * Each of the three builders first makes sure the registry holds every biome of the mod (by climate
 * temperature), then hands out a few climate points of its own: surface ones at depth 0 and 1, a cave one.
 */
public class BOPOverworldBiomeBuilder {
    private static final Map<String, Float> BIOMES = Map.ofEntries(Map.entry("cold_desert", -0.7F), Map.entry("wasteland", 0.8F),
            Map.entry("wasteland_steppe", 0.7F), Map.entry("grassland", 0.0F), Map.entry("snowblossom_grove", 0.0F),
            Map.entry("hot_springs", -0.3F), Map.entry("pasture", 0.1F), Map.entry("field", 0.1F), Map.entry("lush_desert", 0.8F),
            Map.entry("dryland", 0.7F), Map.entry("dune_beach", 0.4F), Map.entry("lush_savanna", 0.6F),
            Map.entry("glowing_grotto", 0.5F), Map.entry("spider_nest", 0.7F));
    /** Five bands from -1 to 1, for temperature and for humidity. */
    private static final float[] BANDS = {-1.0F, -0.45F, -0.15F, 0.2F, 0.55F, 1.0F};

    public BOPOverworldBiomeBuilder() {
    }

    public void addBiomes(Registry<Biome> registry, Consumer<Pair<Climate.ParameterPoint, ResourceKey<Biome>>> mapper) {
        registerBiomes(registry);
        surface(mapper, 0, 0, "cold_desert");
        surface(mapper, 2, 2, "grassland");
        surface(mapper, 4, 3, "lush_desert");
        surface(mapper, 3, 0, "dryland");
        surface(mapper, 1, 3, "hot_springs");
        surface(mapper, 4, 0, "wasteland");
        cave(mapper, 3, "glowing_grotto");
    }

    static void registerBiomes(Registry<Biome> registry) {
        BIOMES.forEach((name, temperature) -> MultiNoiseBiomeSource.register(registry, key(name), temperature));
    }

    static void surface(Consumer<Pair<Climate.ParameterPoint, ResourceKey<Biome>>> mapper, int temperature, int humidity, String biome) {
        for (float depth : new float[] {0.0F, 1.0F}) {
            mapper.accept(Pair.of(Climate.m_186798_(band(temperature), band(humidity), Climate.Parameter.m_186822_(-0.11F, 1.0F),
                    Climate.Parameter.m_186822_(-1.0F, 1.0F), Climate.Parameter.m_186820_(depth), Climate.Parameter.m_186822_(-1.0F, 1.0F), 0.0F),
                    key(biome)));
        }
    }

    static void cave(Consumer<Pair<Climate.ParameterPoint, ResourceKey<Biome>>> mapper, int temperature, String biome) {
        Climate.Parameter full = Climate.Parameter.m_186822_(-1.0F, 1.0F);
        mapper.accept(Pair.of(Climate.m_186798_(band(temperature), full, full, full, Climate.Parameter.m_186822_(0.2F, 0.9F), full, 0.0F),
                key(biome)));
    }

    private static Climate.Parameter band(int index) {
        return Climate.Parameter.m_186822_(BANDS[index], BANDS[index + 1]);
    }

    private static ResourceKey<Biome> key(String name) {
        return ResourceKey.m_135785_(Registries.f_256952_, ResourceLocation.fromNamespaceAndPath("biomesoplenty", name));
    }
}
