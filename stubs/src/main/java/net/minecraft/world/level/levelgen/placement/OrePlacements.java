// Plain stand-in for the game: written from the mod's callers, not the real thing.
package net.minecraft.world.level.levelgen.placement;

import com.mojang.serialization.Codec;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import mekanism.common.world.MekanismOres;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.valueproviders.ConstantInt;
import net.minecraft.util.valueproviders.IntProvider;
import net.minecraft.util.valueproviders.UniformInt;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.VerticalAnchor;
import net.minecraft.world.level.levelgen.feature.ConfiguredFeature;
import net.minecraft.world.level.levelgen.feature.OreFeature;
import net.minecraft.world.level.levelgen.feature.configurations.OreConfiguration;
import net.minecraft.world.level.levelgen.heightproviders.HeightProvider;
import net.minecraft.world.level.levelgen.heightproviders.TrapezoidHeight;
import net.minecraft.world.level.levelgen.heightproviders.UniformHeight;
import net.minecraft.world.level.levelgen.structure.templatesystem.TagMatchTest;
import net.minecraftforge.fml.ModList;

/**
 * The overworld's ore veins (ores, sizes, counts and heights chosen here): configured ore features placed
 * with count, in_square and height_range. Every overworld biome decorates its chunks with them, and, while
 * Mekanism is loaded, with its osmium veins too.
 */
public final class OrePlacements {
    public static final OreFeature ORE = new OreFeature(noCodec("ore"));
    private static final Registry<ConfiguredFeature<?, ?>> CONFIGURED = new Registry<>(Registries.CONFIGURED_FEATURE);
    private static final Map<ResourceLocation, PlacedFeature> VANILLA = new LinkedHashMap<>();

    static {
        BuiltInRegistries.f_256810_.register(ResourceLocation.withDefaultNamespace("ore"), ORE);
        ore("ore_coal", Blocks.COAL_ORE, null, 17, 0.0F, new ConstantInt(10), uniform(0, 192));
        ore("ore_iron", Blocks.IRON_ORE, Blocks.DEEPSLATE_IRON_ORE, 9, 0.0F, new ConstantInt(8),
                new TrapezoidHeight(new VerticalAnchor.Absolute(-24), new VerticalAnchor.Absolute(56), 0));
        ore("ore_copper", Blocks.COPPER_ORE, null, 10, 0.0F, new ConstantInt(8),
                new TrapezoidHeight(new VerticalAnchor.Absolute(-16), new VerticalAnchor.Absolute(112), 32));
        ore("ore_gold", Blocks.GOLD_ORE, Blocks.DEEPSLATE_GOLD_ORE, 9, 0.5F, new UniformInt(1, 4),
                new TrapezoidHeight(new VerticalAnchor.AboveBottom(0), new VerticalAnchor.Absolute(32), 0));
        ore("ore_diamond", Blocks.DIAMOND_ORE, Blocks.DEEPSLATE_DIAMOND_ORE, 8, 0.5F, new ConstantInt(4),
                new UniformHeight(new VerticalAnchor.AboveBottom(0), new VerticalAnchor.Absolute(16)));
    }

    private OrePlacements() {
    }

    /** The ore features an overworld biome places, in order: the game's, then Mekanism's while it is loaded. */
    public static List<PlacedFeature> overworldOres() {
        List<PlacedFeature> ores = new ArrayList<>(VANILLA.values());
        if (ModList.get().isLoaded("mekanism")) {
            ores.add(MekanismOres.ORE_OSMIUM);
        }
        return ores;
    }

    /** Registers the ore features (those overworldOres gives) in a server's placed-feature registry. */
    public static void register(Registry<PlacedFeature> registry) {
        VANILLA.forEach(registry::register);
        if (ModList.get().isLoaded("mekanism")) {
            registry.register(MekanismOres.ID, MekanismOres.ORE_OSMIUM);
        }
    }

    /** A configured feature registered under id, placed count times per chunk at a random column and height. */
    public static PlacedFeature placed(ResourceLocation id, ConfiguredFeature<?, ?> feature, IntProvider count, HeightProvider height) {
        return new PlacedFeature(CONFIGURED.register(id, feature),
                List.of(new CountPlacement(count), new InSquarePlacement(), new HeightRangePlacement(height)));
    }

    /** Ore that replaces stone, and deepslate when deepslateOre is given. */
    public static List<OreConfiguration.TargetBlockState> targets(Block stoneOre, Block deepslateOre) {
        List<OreConfiguration.TargetBlockState> targets = new ArrayList<>();
        targets.add(new OreConfiguration.TargetBlockState(new TagMatchTest(BlockTags.f_144267_), stoneOre.m_49966_()));
        if (deepslateOre != null) {
            targets.add(new OreConfiguration.TargetBlockState(new TagMatchTest(BlockTags.f_144266_), deepslateOre.m_49966_()));
        }
        return targets;
    }

    /** A codec the stand-in never uses: it reads no feature configuration from data. */
    public static <A> Codec<A> noCodec(String feature) {
        return Codec.of(json -> {
            throw new UnsupportedOperationException("stand-in: codec of " + feature);
        }, value -> {
            throw new UnsupportedOperationException("stand-in: codec of " + feature);
        });
    }

    private static void ore(String name, Block stoneOre, Block deepslateOre, int size, float discardChance,
            IntProvider count, HeightProvider height) {
        ResourceLocation id = ResourceLocation.withDefaultNamespace(name);
        OreConfiguration config = new OreConfiguration(targets(stoneOre, deepslateOre), size, discardChance);
        VANILLA.put(id, placed(id, new ConfiguredFeature<>(ORE, config), count, height));
    }

    private static UniformHeight uniform(int min, int max) {
        return new UniformHeight(new VerticalAnchor.Absolute(min), new VerticalAnchor.Absolute(max));
    }
}
