package com.velvavex.mixin.telemetry;

import com.velvavex.telemetry.HeightProviderSerializer;
import com.velvavex.telemetry.OreGenTelemetry;

import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.levelgen.feature.ConfiguredFeature;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.heightproviders.HeightProvider;
import net.minecraft.world.level.levelgen.placement.CountPlacement;
import net.minecraft.world.level.levelgen.placement.HeightRangePlacement;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;
import net.minecraft.world.level.levelgen.placement.PlacementContext;
import net.minecraft.world.level.levelgen.placement.PlacementModifier;
import net.minecraft.world.level.levelgen.placement.PlacementModifierType;
import net.minecraft.world.level.levelgen.placement.RarityFilter;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Mixin on PlacedFeature (via its placeWithContext method) to track overall ore generation operations.
 *
 * Hooks placeWithContext() to:
 * - Extract PlacedFeature ID via registry reverse-lookup
 * - Extract ConfiguredFeature ID via holder
 * - Extract feature type from the Feature's class name
 * - Extract height range, count, and rarity config via reflection on modifier list
 * - Record placement-level telemetry (with config: serialisedHeights, countMin/Max, rarityChance)
 * - Correlate with within-operation OreGenTelemetry calls (vein candidates, discards)
 * - Support modded placement types (e.g. Immersive Engineering ie_count)
 */
@Mixin(PlacedFeature.class)
public abstract class PlacedFeatureMixin {

    /**
     * The feature holder, read to get the configured-feature ID and the feature type.
     */
    @Shadow
    @Final
    private Holder<ConfiguredFeature<?, ?>> f_191775_;

    /**
     * The modifier list, walked in order both for the fallback ID and for config extraction.
     */
    @Shadow
    @Final
    private List<PlacementModifier> f_191776_;

    /**
     * Hook at the start of placeWithContext to begin placement-level telemetry tracking.
     */
    @Inject(method = "placeWithContext", at = @At("HEAD"))
    private void velvavex$onPlaceStart(PlacementContext context, RandomSource random, BlockPos pos,
                                          CallbackInfoReturnable<Boolean> cir) {
        // Each getter catches its own errors and returns a string, so beginPlacement is reached
        // unless the telemetry calls themselves throw.
        try {
            String placedFeatureId = velvavex$getPlacedFeatureId(context);
            String configuredFeatureId = velvavex$getConfiguredFeatureId();
            String featureType = velvavex$getFeatureType();

            // This pairs with endPlacement at RETURN. Ore hooks that fire during this call land
            // between the two.
            OreGenTelemetry.getInstance().beginPlacement(placedFeatureId, configuredFeatureId, featureType);

            // Record placement configuration
            velvavex$recordPlacementConfig(placedFeatureId);
        } catch (Exception e) {
            // Never crash world generation
        }
    }

    /**
     * Hook at the end of placeWithContext to complete placement-level telemetry collection.
     */
    @Inject(method = "placeWithContext", at = @At("RETURN"))
    private void velvavex$onPlaceEnd(PlacementContext context, RandomSource random, BlockPos pos,
                                        CallbackInfoReturnable<Boolean> cir) {
        try {
            // Called only at RETURN, so a placeWithContext that throws never reaches endPlacement.
            boolean success = cir.getReturnValue();
            OreGenTelemetry.getInstance().endPlacement(success);
        } catch (Exception e) {
            // Never crash world generation
        }
    }

    /**
     * Get the PlacedFeature registry key via a reverse-lookup in the level's registry.
     * Falls back to constructed identity "configuredFeatureId/modifier1/modifier2/..." if registry is unavailable.
     */
    @Unique
    private String velvavex$getPlacedFeatureId(PlacementContext context) {
        try {
            // Look up this feature in the placed feature registry reached through the context's level
            PlacedFeature self = (PlacedFeature) (Object) this;
            // The registry is reached through the context's level rather than a static registry.
            Optional<Registry<PlacedFeature>> registry = context.m_191831_()
                    .m_9598_()
                    .m_6632_(Registries.f_256988_);

            if (registry.isPresent()) {
                // This is a reverse lookup by instance. A placed feature that is not in the
                // registry gives an empty key and falls through to the constructed ID.
                Optional<ResourceKey<PlacedFeature>> key = registry.get().m_7854_(self);
                if (key.isPresent()) {
                    return key.get().m_135782_().toString();
                }
            }
        } catch (Exception e) {
            // Fall through to identity construction
        }

        // Fallback: "configuredFeatureId/modifier1/modifier2/..."
        StringBuilder sb = new StringBuilder();
        // For example, a configured feature "minecraft:ore_iron" with two modifiers of types count
        // and height_range gives "minecraft:ore_iron/count/height_range". Features that share a
        // configured feature and modifier types get the same ID.
        sb.append(velvavex$getConfiguredFeatureId());
        for (PlacementModifier mod : f_191776_) {
            sb.append("/").append(velvavex$getPlacementModifierTypeName(mod));
        }
        return sb.toString();
    }

    /**
     * Get the type name of a PlacementModifier via its registry ID.
     */
    @Unique
    private String velvavex$getPlacementModifierTypeName(PlacementModifier mod) {
        try {
            PlacementModifierType<?> type = mod.m_183327_();
            // Uses the registry key of the modifier's type. Only loc.m_135815_() of it is
            // appended.
            ResourceLocation loc = BuiltInRegistries.f_256986_.m_7981_(type);
            if (loc != null) {
                return loc.m_135815_();
            }
        } catch (Exception e) {
            // Fall through
        }
        // Used when the type is not registered or the lookup throws.
        return mod.getClass().getSimpleName();
    }

    /**
     * Get the ConfiguredFeature registry key from the holder.
     * Also tolerates direct configuration if holder does not expose a key.
     */
    @Unique
    private String velvavex$getConfiguredFeatureId() {
        try {
            // Try to extract from Holder registry key first
            if (f_191775_.m_203543_().isPresent()) {
                // A registered holder key is preferred because it names this configured feature
                // specifically.
                return f_191775_.m_203543_().get().m_135782_().toString();
            }

            // Fall back to feature ID if holder is direct-configured
            ConfiguredFeature<?, ?> cf = f_191775_.m_203334_();
            Feature<?> f = cf.f_65377_();
            // A holder without a key falls back to the ID of the underlying Feature. Every direct
            // configuration of the same Feature then shares this ID.
            ResourceLocation featureLoc = BuiltInRegistries.f_256810_.m_7981_(f);
            if (featureLoc == null) return "unknown";
            return featureLoc.toString();
        } catch (Exception e) {
            // "unknown" covers both an unregistered Feature and any exception thrown while
            // resolving.
            return "unknown";
        }
    }

    /**
     * Get the feature type (e.g., "OreFeature", "ResizableOreFeature").
     */
    @Unique
    private String velvavex$getFeatureType() {
        try {
            ConfiguredFeature<?, ?> cf = f_191775_.m_203334_();
            Feature<?> f = cf.f_65377_();
            // Uses the simple class name only, so same-named classes from different packages
            // cannot be told apart.
            return f.getClass().getSimpleName();
        } catch (Exception e) {
            return "unknown";
        }
    }

    /**
     * Extract and record placement configuration: serialised height range, count range, and rarity chance.
     */
    @Unique
    private void velvavex$recordPlacementConfig(String featureId) {
        // Any part that is not found stays null and is passed to telemetry as null.
        Map<String, Object> heightRangeData = null;
        Integer countMin = null;
        Integer countMax = null;
        Integer rarityChance = null;

        // Modifiers are scanned in list order. A later modifier of the same kind overwrites what
        // an earlier one set.
        for (PlacementModifier mod : f_191776_) {
            // The try is per modifier, so one failing extraction does not stop the rest of the
            // scan.
            try {
                if (mod instanceof HeightRangePlacement) {
                    heightRangeData = velvavex$extractHeightRangeInfo((HeightRangePlacement) mod);
                } else if (mod instanceof CountPlacement) {
                    int[] countInfo = velvavex$extractCountInfo((CountPlacement) mod);
                    if (countInfo != null) {
                        countMin = countInfo[0];
                        countMax = countInfo[1];
                    }
                } else if (countMin == null) {
                    // Try modded count placements (e.g. Immersive Engineering ie_count)
                    // Only attempt if we haven't found a count yet
                    Integer moddedCount = velvavex$extractModdedCountInfo(mod);
                    // The modded path runs only for modifiers that are neither height nor count,
                    // and only while no count is known. A later CountPlacement still overwrites
                    // its result.
                    if (moddedCount != null) {
                        countMin = moddedCount;
                        countMax = moddedCount; // Modded placements typically have a single value
                    }
                }

                // Check for rarity filters
                if (mod instanceof RarityFilter) {
                    // This sits outside the if-chain above, so a RarityFilter is checked
                    // regardless of which branch it took.
                    Integer chance = velvavex$extractRarityChance((RarityFilter) mod);
                    if (chance != null) {
                        rarityChance = chance;
                    }
                }
            } catch (Exception e) {
                // Continue
            }
        }

        // Record config if we have any data
        if (heightRangeData != null || countMin != null || rarityChance != null) {
            // Nothing is recorded when no height, count or rarity was found. countMax is only ever
            // set together with countMin.
            OreGenTelemetry.getInstance().recordPlacementConfig(featureId, heightRangeData, countMin, countMax, rarityChance);
        }
    }

    /**
     * Extract serialised height range info from a HeightRangePlacement modifier via reflection.
     */
    @Unique
    private Map<String, Object> velvavex$extractHeightRangeInfo(HeightRangePlacement hrp) {
        try {
            // Takes the first field of that type declared on the modifier's own class.
            HeightProvider hp = velvavex$getFieldByType(hrp, HeightProvider.class);
            if (hp == null) {
                return null;
            }

            return HeightProviderSerializer.serialize(hp);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Get a field from an object by type via reflection.
     */
    @Unique
    private <T> T velvavex$getFieldByType(Object obj, Class<T> fieldType) {
        try {
            // getDeclaredFields returns only this class's own fields, not inherited ones. "First"
            // means first in the order reflection returns them.
            for (java.lang.reflect.Field field : obj.getClass().getDeclaredFields()) {
                // isAssignableFrom also matches fields declared as subtypes of fieldType.
                if (fieldType.isAssignableFrom(field.getType())) {
                    field.setAccessible(true);
                    // A field holding null returns null, the same as when no field is found.
                    return fieldType.cast(field.get(obj));
                }
            }
        } catch (Exception e) {
            // Field not found or not accessible
        }
        return null;
    }

    /**
     * Extract count info (min, max) from a CountPlacement modifier via reflection.
     * Uses the first field that is an IntProvider.
     */
    @Unique
    private int[] velvavex$extractCountInfo(CountPlacement cp) {
        try {
            net.minecraft.util.valueproviders.IntProvider ip = velvavex$getFieldByType(cp,
                    net.minecraft.util.valueproviders.IntProvider.class);
            if (ip == null) {
                return null;
            }

            int min = ip.m_142739_();
            int max = ip.m_142737_();

            // Layout is {min, max}. The caller reads index 0 as the minimum and index 1 as the
            // maximum.
            return new int[]{min, max};
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Extract rarity filter chance via reflection.
     * Uses the first int field declared on the filter.
     */
    @Unique
    private Integer velvavex$extractRarityChance(RarityFilter rf) {
        try {
            // Try to find the chance field via reflection
            for (java.lang.reflect.Field field : rf.getClass().getDeclaredFields()) {
                // Only a primitive int field matches, and the first such field wins. Integer and
                // other numeric types are skipped.
                if (field.getType() == int.class) {
                    field.setAccessible(true);
                    return field.getInt(rf);
                }
            }
        } catch (Exception e) {
            // Field not found or not accessible
        }
        return null;
    }

    /**
     * Extract count config for modded placement types (e.g. Immersive Engineering).
     * IE config is accessed via reflection so this works at runtime without a compile-time
     * dep on the IE jar. Returns null if the modifier is not an IE placement or on any failure.
     */
    @Unique
    private Integer velvavex$extractModdedCountInfo(PlacementModifier mod) {
        try {
            PlacementModifierType<?> type = mod.m_183327_();
            ResourceLocation typeLoc = BuiltInRegistries.f_256986_.m_7981_(type);
            if (typeLoc == null) {
                return null;
            }

            String typeId = typeLoc.toString();

            // Check if this is an Immersive Engineering count placement
            if (!"immersiveengineering:ie_count".equals(typeId)) {
                return null;
            }

            return velvavex$extractIECountValue(mod);
        } catch (Exception e) {
            // Silently fail — we don't want modded placement extraction to crash telemetry
            return null;
        }
    }

    /**
     * Extract the veins-per-chunk count from IE's IEServerConfig.ORES config via reflection.
     * Path: VeinType field of the modifier -> IEServerConfig.ORES.ores[veinType].veinsPerChunk.get()
     */
    @Unique
    private Integer velvavex$extractIECountValue(PlacementModifier mod) {
        try {
            // Step 1: Find the VeinType enum field on the modifier
            java.lang.reflect.Field typeField = null;
            for (java.lang.reflect.Field f : mod.getClass().getDeclaredFields()) {
                // Matching by simple name avoids a compile-time dependency on the enum. The first
                // enum field named VeinType wins.
                if (f.getType().isEnum() && f.getType().getSimpleName().equals("VeinType")) {
                    typeField = f;
                    break;
                }
            }

            if (typeField == null) {
                return null;
            }

            typeField.setAccessible(true);
            Object veinType = typeField.get(mod);
            if (veinType == null) {
                return null;
            }

            // Step 2: Access the static IEServerConfig.ORES field
            Class<?> configClass = Class.forName("blusunrize.immersiveengineering.common.config.IEServerConfig");
            // A missing class is caught by the ClassNotFoundException handler. A missing field
            // throws NoSuchFieldException and is caught by the general handler.
            java.lang.reflect.Field oresField = configClass.getDeclaredField("ORES");
            oresField.setAccessible(true);
            // ORES is read as a static field, so get receives null instead of an instance.
            Object oresInstance = oresField.get(null);

            // Step 3: Look up the ore config for this vein type in the ores map
            java.lang.reflect.Field oresMapField = oresInstance.getClass().getDeclaredField("ores");
            oresMapField.setAccessible(true);
            java.util.Map<?, ?> oresMap = (java.util.Map<?, ?>) oresMapField.get(oresInstance);

            // The map is keyed by the enum constant read from the modifier. A vein type with no
            // entry yields null.
            Object oreConfig = oresMap.get(veinType);
            if (oreConfig == null) {
                return null;
            }

            // Step 4: Read the veinsPerChunk value and call its get() method
            java.lang.reflect.Field veinsPerChunkField = oreConfig.getClass().getDeclaredField("veinsPerChunk");
            veinsPerChunkField.setAccessible(true);
            Object veinsPerChunkValue = veinsPerChunkField.get(oreConfig);

            // getMethod finds only a public get(), looked up on the value's runtime class.
            java.lang.reflect.Method getMethod = veinsPerChunkValue.getClass().getMethod("get");
            Object result = getMethod.invoke(veinsPerChunkValue);

            // Any result that is not an Integer, null included, yields null.
            if (result instanceof Integer) {
                return (Integer) result;
            }

            return null;
        } catch (ClassNotFoundException e) {
            // IE not installed or config classes moved
            return null;
        } catch (Exception e) {
            // Silently fail — graceful degradation without crashing world gen
            return null;
        }
    }
}
