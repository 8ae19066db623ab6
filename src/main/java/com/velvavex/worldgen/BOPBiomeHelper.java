/*
 * Feeds overworld surface biome points into a caller's mapper. It instantiates a Biomes of Plenty
 * biome builder by class name and sends each point it emits through a filter. The filter drops
 * underground points and hot springs, remaps a few biomes to ones that are registered, and counts
 * each outcome for a summary log line. If the builder cannot be loaded, the non-underground points
 * of TerraBlender's ModifiedVanillaOverworldBuilder are sent instead.
 */
package com.velvavex.worldgen;

import com.velvavex.VelvaVex;
import com.mojang.datafixers.util.Pair;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.function.Consumer;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.biome.Climate;

import terrablender.api.ModifiedVanillaOverworldBuilder;

public class BOPBiomeHelper {

    // Biomes of Plenty overworld builders, loaded by class name through reflection.
    public enum SurfaceBuilder {
        /**
         * Each constant carries the fully qualified name passed to Class.forName. Its name() is
         * used only in log messages.
         */
        PRIMARY("biomesoplenty.biome.BOPOverworldBiomeBuilder"),
        SECONDARY("biomesoplenty.biome.BOPSecondaryOverworldBiomeBuilder"),
        RARE("biomesoplenty.biome.BOPRareOverworldBiomeBuilder");

        private final String className;

        SurfaceBuilder(String className) {
            this.className = className;
        }

        public String className() {
            return className;
        }
    }

    /**
     * These keys live in the biomesoplenty namespace and can be built even when that biome is not
     * registered, so lookups must go through chooseExisting.
     */
    private static final ResourceKey<Biome> BOP_COLD_DESERT = biomeKey("cold_desert");
    private static final ResourceKey<Biome> BOP_WASTELAND = biomeKey("wasteland");
    private static final ResourceKey<Biome> BOP_WASTELAND_STEPPE = biomeKey("wasteland_steppe");
    private static final ResourceKey<Biome> BOP_GRASSLAND = biomeKey("grassland");
    private static final ResourceKey<Biome> BOP_SNOWBLOSSOM = biomeKey("snowblossom_grove");
    private static final ResourceKey<Biome> BOP_HOT_SPRINGS = biomeKey("hot_springs");
    // Replacements for grassland
    private static final ResourceKey<Biome> BOP_PASTURE = biomeKey("pasture");
    private static final ResourceKey<Biome> BOP_FIELD = biomeKey("field");

    /**
     * Attempts to pull surface biomes from Biomes of Plenty using the provided builder. We filter out
     * anything likely to land underground, then remap per taste.
     */
    public static void addBOPSurfaceBiomes(Registry<Biome> registry,
                                           Consumer<Pair<Climate.ParameterPoint, ResourceKey<Biome>>> mapper,
                                           SurfaceBuilder builder) {
        // An array is used because the lambda can only capture effectively final locals, and a
        // single element of it can still be incremented. The indices follow the order of the
        // trailing list.
        int[] stats = new int[5]; // total, skippedUnderground, skippedHot, remapped, badlandsFallback
        Consumer<Pair<Climate.ParameterPoint, ResourceKey<Biome>>> filteringMapper = pair -> {
            stats[0]++;
            // Points flagged by OverworldBiomeBuilder.isUndergroundBiome are counted and dropped
            // before any remapping.
            if (OverworldBiomeBuilder.isUndergroundBiome(pair.getFirst())) {
                stats[1]++;
                return;
            }
            ResourceKey<Biome> originalBiome = pair.getSecond();
            if (originalBiome.equals(BOP_HOT_SPRINGS)) {
                stats[2]++;
                return;
            }
            ResourceKey<Biome> mappedBiome = remapSurfaceBiome(registry, originalBiome);
            // Counts only keys that remapSurfaceBiome actually changed. Keys returned unchanged do
            // not add to the count.
            if (!mappedBiome.equals(originalBiome)) {
                stats[3]++;
            }
            // Counts every point that ends up as Biomes.f_48159_, including any the builder
            // emitted as that biome directly.
            if (mappedBiome.equals(Biomes.f_48159_)) {
                stats[4]++;
            }
            mapper.accept(Pair.of(pair.getFirst(), mappedBiome));
        };

        // The counts read below are complete only after this call returns, because the builder
        // fills them synchronously through filteringMapper.
        boolean loaded = loadBuilderBiomes(builder.className(), registry, filteringMapper);

        if (loaded) {
            VelvaVex.LOGGER.info("Loaded BOP surface biomes from {} builder", builder.name());
            VelvaVex.LOGGER.info("BOP surface mapping stats ({}): total={}, undergroundSkipped={}, hotSpringsSkipped={}, remapped={}, badlandsMapped={}",
                    builder.name(), stats[0], stats[1], stats[2], stats[3], stats[4]);
        } else {
            VelvaVex.LOGGER.warn("Failed to load BOP biome builder {}", builder.name());
            // Fallback to vanilla Overworld so we always have something to work with.
            new ModifiedVanillaOverworldBuilder().build().forEach(pair -> {
                if (!OverworldBiomeBuilder.isUndergroundBiome(pair.getFirst())) {
                    mapper.accept(pair);
                }
            });
        }
    }

    private static boolean loadBuilderBiomes(String builderClassName,
                                             Registry<Biome> registry,
                                             Consumer<Pair<Climate.ParameterPoint, ResourceKey<Biome>>> mapper) {
        try {
            // The builder class needs a public no-argument constructor and a public
            // addBiomes(Registry, Consumer) method. A failure at any step returns false.
            Class<?> builderClass = Class.forName(builderClassName);
            Constructor<?> constructor = builderClass.getConstructor();
            Object builder = constructor.newInstance();
            Method addBiomes = builderClass.getMethod("addBiomes", Registry.class, Consumer.class);
            // If addBiomes throws partway, the pairs it had already passed to mapper stay
            // delivered, and the caller then adds the vanilla fallback as well.
            addBiomes.invoke(builder, registry, mapper);
            return true;
        } catch (Exception e) {
            VelvaVex.LOGGER.debug("Could not load BOP builder {}: {}", builderClassName, e.getMessage());
            return false;
        }
    }

    /**
     * Cold desert becomes snowblossom grove (or a fallback), wastelands become badlands, and grassland
     * becomes pasture (or a fallback). Everything else is kept.
     */
    private static ResourceKey<Biome> remapSurfaceBiome(Registry<Biome> registry, ResourceKey<Biome> biome) {
        if (biome.equals(BOP_COLD_DESERT)) {
            // Example: if snowblossom_grove is not registered but Biomes.f_271432_ is, cold desert
            // becomes Biomes.f_271432_.
            return chooseExisting(registry, BOP_SNOWBLOSSOM, Biomes.f_271432_, Biomes.f_186754_);
        }
        if (biome.equals(BOP_WASTELAND) || biome.equals(BOP_WASTELAND_STEPPE)) {
            // Both wasteland variants map straight to Biomes.f_48159_ with no registry check.
            return Biomes.f_48159_;
        }
        if (biome.equals(BOP_GRASSLAND)) {
            return chooseExisting(registry, BOP_PASTURE, BOP_FIELD, Biomes.f_48202_);
        }
        return biome;
    }

    // Returns the first key present in the registry, or primary if none is.
    @SafeVarargs
    private static ResourceKey<Biome> chooseExisting(Registry<Biome> registry,
                                                     ResourceKey<Biome> primary,
                                                     ResourceKey<Biome>... fallbacks) {
        if (registry.m_123009_(primary).isPresent()) {
            return primary;
        }
        for (ResourceKey<Biome> fb : fallbacks) {
            if (registry.m_123009_(fb).isPresent()) {
                return fb;
            }
        }
        // When no candidate is registered, the unregistered primary key is still returned.
        return primary;
    }

    private static ResourceKey<Biome> biomeKey(String path) {
        return ResourceKey.m_135785_(Registries.f_256952_, ResourceLocation.fromNamespaceAndPath("biomesoplenty", path));
    }
}
