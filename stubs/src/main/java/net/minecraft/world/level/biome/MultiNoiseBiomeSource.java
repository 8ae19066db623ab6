// Plain stand-in for the game: written from the mod's callers, not the real thing.
package net.minecraft.world.level.biome;

import com.mojang.datafixers.util.Pair;

import java.util.ArrayList;
import java.util.List;
import java.util.function.IntBinaryOperator;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;

/**
 * Biomes from climate: the biome at a quart position is the one of the climate point nearest the
 * sampled climate there, in the point list that listAt picks for the quart column (one list unless
 * something, like TerraBlender's regions, splits the world).
 */
public class MultiNoiseBiomeSource extends BiomeSource {
    private final List<Climate.ParameterList<Holder<Biome>>> lists;
    private final IntBinaryOperator listAt;

    public MultiNoiseBiomeSource(List<Climate.ParameterList<Holder<Biome>>> lists, IntBinaryOperator listAt) {
        this.lists = List.copyOf(lists);
        this.listAt = listAt;
    }

    /** The game's overworld biomes (OverworldBiomeBuilder) everywhere. */
    public static MultiNoiseBiomeSource overworld(Registry<Biome> biomes) {
        return new MultiNoiseBiomeSource(List.of(list(biomes, OverworldBiomeBuilder.overworld())), (x, z) -> 0);
    }

    @Override
    public Holder<Biome> m_203407_(int quartX, int quartY, int quartZ, Climate.Sampler sampler) {
        return lists.get(listAt.applyAsInt(quartX, quartZ)).findValue(sampler.m_183445_(quartX, quartY, quartZ));
    }

    /** The points with their biomes' holders; a biome not yet registered is registered, made from its point's climate. */
    public static Climate.ParameterList<Holder<Biome>> list(Registry<Biome> biomes, List<Pair<Climate.ParameterPoint, ResourceKey<Biome>>> points) {
        List<Pair<Climate.ParameterPoint, Holder<Biome>>> values = new ArrayList<>();
        for (Pair<Climate.ParameterPoint, ResourceKey<Biome>> point : points) {
            Climate.Parameter t = point.getFirst().temperature();
            values.add(Pair.of(point.getFirst(), register(biomes, point.getSecond(), Climate.m_186796_((t.f_186813_() + t.f_186814_()) / 2))));
        }
        return new Climate.ParameterList<>(values);
    }

    /**
     * The biome's holder, registering it first when absent: its temperature follows the climate
     * temperature (-1..1 gives -0.4..2.0), its sky is bluer the colder it is.
     */
    public static synchronized Holder<Biome> register(Registry<Biome> biomes, ResourceKey<Biome> key, float climateTemperature) {
        return biomes.m_203636_(key).orElseGet(() -> {
            float temperature = 0.8F + 1.2F * climateTemperature;
            float warm = Math.max(0, Math.min(1, temperature / 2));
            int sky = (0x78 - (int) (10 * warm)) << 16 | (0xA7 + (int) (10 * warm)) << 8 | 0xFF;
            return biomes.register(key, new Biome(temperature, sky, 0xC0D8FF));
        });
    }
}
