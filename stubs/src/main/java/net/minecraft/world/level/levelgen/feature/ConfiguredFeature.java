// Plain stand-in for the game: written from the mod's callers, not the real thing.
package net.minecraft.world.level.levelgen.feature;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.levelgen.feature.configurations.FeatureConfiguration;

/** A feature with its config; f_65377_ is the feature. */
public record ConfiguredFeature<FC extends FeatureConfiguration, F extends Feature<FC>>(F f_65377_, FC config) {
    /** A datapack's configured feature: {"type": the feature's registry id, "config": what that feature's codec decodes}. */
    public static final Codec<ConfiguredFeature<?, ?>> DIRECT_CODEC = Codec.of(ConfiguredFeature::decode,
            feature -> DataResult.error("stand-in: ConfiguredFeature is not encoded"));

    /**
     * This takes no chunk generator, unlike the game's place(level, generator, random, origin), so
     * the context that placeAt builds carries none.
     */
    public boolean place(WorldGenLevel level, RandomSource random, BlockPos origin) {
        return this.f_65377_.placeAt(this.config, level, random, origin);
    }

    private static DataResult<ConfiguredFeature<?, ?>> decode(JsonElement json) {
        if (!(json instanceof JsonObject object) || !object.has("type") || !object.has("config")) {
            return DataResult.error("Not a configured feature: " + json);
        }
        ResourceLocation id = ResourceLocation.m_135820_(object.get("type").getAsString());
        Feature<?> feature = id == null ? null : BuiltInRegistries.FEATURE.m_7745_(id);
        if (feature == null) {
            return DataResult.error("Unknown feature type: " + object.get("type"));
        }
        return configure(feature, object.get("config"));
    }

    private static <C extends FeatureConfiguration> DataResult<ConfiguredFeature<?, ?>> configure(Feature<C> feature, JsonElement config) {
        return feature.configCodec().decodeJson(config).map(c -> new ConfiguredFeature<>(feature, c));
    }
}
