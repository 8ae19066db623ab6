// Plain stand-in for Mekanism: written from the mod's callers, not the real thing.
package mekanism.common.world;

import java.util.function.IntSupplier;

import mekanism.api.functions.FloatSupplier;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.valueproviders.ConstantInt;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.VerticalAnchor;
import net.minecraft.world.level.levelgen.feature.ConfiguredFeature;
import net.minecraft.world.level.levelgen.heightproviders.TrapezoidHeight;
import net.minecraft.world.level.levelgen.placement.OrePlacements;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;

/** Mekanism's osmium ore (touch only while Mekanism is loaded): its two blocks, its resizable ore feature and the veins the overworld gets. */
public final class MekanismOres {
    public static final ResourceLocation ID = ResourceLocation.fromNamespaceAndPath("mekanism", "ore_osmium");
    public static final Block OSMIUM_ORE = block("osmium_ore");
    public static final Block DEEPSLATE_OSMIUM_ORE = block("deepslate_osmium_ore");
    public static final ResizableOreFeature ORE = new ResizableOreFeature(OrePlacements.noCodec("mekanism:ore"));
    /** The vein size and air-exposure discard chance, as Mekanism's world config holds them. */
    private static final IntSupplier VEIN_SIZE = () -> 9;
    private static final FloatSupplier DISCARD_CHANCE = () -> 0.25F;
    public static final PlacedFeature ORE_OSMIUM;

    static {
        Blocks.tagOres(OSMIUM_ORE, DEEPSLATE_OSMIUM_ORE);
        BuiltInRegistries.f_256810_.register(ResourceLocation.fromNamespaceAndPath("mekanism", "ore"), ORE);
        ResizableOreFeatureConfig config = new ResizableOreFeatureConfig(
                OrePlacements.targets(OSMIUM_ORE, DEEPSLATE_OSMIUM_ORE), VEIN_SIZE, DISCARD_CHANCE);
        ORE_OSMIUM = OrePlacements.placed(ID, new ConfiguredFeature<>(ORE, config), new ConstantInt(5),
                new TrapezoidHeight(new VerticalAnchor.Absolute(-32), new VerticalAnchor.Absolute(64), 0));
    }

    private MekanismOres() {
    }

    private static Block block(String name) {
        Block block = new Block();
        BuiltInRegistries.f_256975_.register(ResourceLocation.fromNamespaceAndPath("mekanism", name), block);
        return block;
    }
}
