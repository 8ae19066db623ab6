// Plain stand-in for the game: written from the mod's callers, not the real thing.
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.material.FluidState;

/**
 * The blocks the mod names, each registered in BuiltInRegistries.BLOCK. Where the mod's callers say
 * what a block is (air, water, ice, packed ice, snow layer, magma) the id follows them; the others
 * carry ids chosen here, noted on each field.
 */
public final class Blocks {
    public static final Block f_50016_ = register("air", Block.Properties.of().air());
    public static final Block f_49990_ = register("water", Block.Properties.of().liquid(FluidState.WATER));
    /** Listed with water as open space; chosen: lava. */
    public static final Block f_49991_ = register("lava", Block.Properties.of().liquid(FluidState.LAVA));
    /** Listed with water as open space; chosen: bubble column (a water block). */
    public static final Block f_50627_ = register("bubble_column", Block.Properties.of().liquid(FluidState.WATER));
    /** The ice the freeze step places. */
    public static final Block f_50126_ = register("ice", Block.Properties.of());
    /** The packed ice ice spikes are built of. */
    public static final Block f_50354_ = register("packed_ice", Block.Properties.of());
    /** Third ice kind; chosen: blue ice. */
    public static final Block f_50568_ = register("blue_ice", Block.Properties.of());
    /** Fourth ice kind; chosen: frosted ice. */
    public static final Block f_50449_ = register("frosted_ice", Block.Properties.of());
    /** Snow layer (replaceable). */
    public static final Block f_50125_ = register("snow", new SnowLayerBlock());
    /** The block an ice spike must stand on; chosen: snow block. */
    public static final Block f_50127_ = register("snow_block", Block.Properties.of());
    public static final Block f_50450_ = register("magma_block", Block.Properties.of());
    /** Never a surface; chosen: bedrock. */
    public static final Block f_50752_ = register("bedrock", Block.Properties.of());
    /** Excluded plant surfaces; chosen ids. */
    public static final Block f_50375_ = register("obsidian", Block.Properties.of());
    public static final Block f_50272_ = register("glass", Block.Properties.of());
    public static final Block f_50454_ = register("barrier", Block.Properties.of());
    public static final Block f_50678_ = register("end_stone", Block.Properties.of());
    public static final Block f_50677_ = register("purpur_block", Block.Properties.of());
    /** Replaced by a monument's column fill; chosen ids. */
    public static final Block f_152475_ = register("tuff", Block.Properties.of());
    public static final Block f_50037_ = register("sand", Block.Properties.of());
    public static final Block f_50038_ = register("red_sand", Block.Properties.of());
    /** The rock of the world above y 0 (the stand-in's own; tagged stone_ore_replaceables and base_stone_overworld). */
    public static final Block STONE = register("stone", Block.Properties.of());
    /** The rock of the world below y 0 (the stand-in's own; tagged deepslate_ore_replaceables). */
    public static final Block DEEPSLATE = register("deepslate", Block.Properties.of());
    /** Ores in stone and in deepslate (the stand-in's own; tagged forge:ores and c:ores). */
    public static final Block COAL_ORE = register("coal_ore", Block.Properties.of());
    public static final Block IRON_ORE = register("iron_ore", Block.Properties.of());
    public static final Block DEEPSLATE_IRON_ORE = register("deepslate_iron_ore", Block.Properties.of());
    public static final Block COPPER_ORE = register("copper_ore", Block.Properties.of());
    public static final Block GOLD_ORE = register("gold_ore", Block.Properties.of());
    public static final Block DEEPSLATE_GOLD_ORE = register("deepslate_gold_ore", Block.Properties.of());
    public static final Block DIAMOND_ORE = register("diamond_ore", Block.Properties.of());
    public static final Block DEEPSLATE_DIAMOND_ORE = register("deepslate_diamond_ore", Block.Properties.of());
    /** The plain surface of land (the stand-in's own): grass on top, dirt below. */
    public static final Block GRASS_BLOCK = register("grass_block", new SnowyDirtBlock(Block.Properties.of()));
    public static final Block DIRT = register("dirt", Block.Properties.of());
    /** The badlands' banded clay (the stand-in's own). */
    public static final Block TERRACOTTA = register("terracotta", Block.Properties.of());
    /** Structure blocks (the stand-in's own): the ocean monument's and the ancient city's. */
    public static final Block PRISMARINE = register("prismarine", Block.Properties.of());
    public static final Block DEEPSLATE_TILES = register("deepslate_tiles", Block.Properties.of());
    /** Torches, standing and on a wall (the stand-in's own; a player places them without building). */
    public static final Block TORCH = register("torch", Block.Properties.of().noOcclusion().lightLevel(14));
    public static final Block WALL_TORCH = register("wall_torch", Block.Properties.of().noOcclusion().lightLevel(14));
    /** A monster spawner's block (the stand-in's own; its spawning is a BaseSpawner the level keeps). */
    public static final Block SPAWNER = register("spawner", Block.Properties.of().noOcclusion());

    static {
        for (Block block : BuiltInRegistries.f_256975_) {
            if (block.isReplaceable()) {
                BuiltInRegistries.f_256975_.addToTag(BlockTags.f_278411_, block);
            }
        }
        BuiltInRegistries.f_256975_.addToTag(BlockTags.f_144266_, DEEPSLATE);
        tagOres(COAL_ORE, IRON_ORE, DEEPSLATE_IRON_ORE, COPPER_ORE, GOLD_ORE, DEEPSLATE_GOLD_ORE, DIAMOND_ORE,
                DEEPSLATE_DIAMOND_ORE);
        BuiltInRegistries.f_256975_.addToTag(BlockTags.f_144267_, STONE);
        BuiltInRegistries.f_256975_.addToTag(BlockTags.f_13061_, STONE);
    }

    private Blocks() {
    }

    /** Makes sure the blocks are registered. */
    public static void bootstrap() {
    }

    /** Puts ore blocks (of any mod) in the ore tags forge:ores and c:ores. */
    public static void tagOres(Block... ores) {
        for (String namespace : new String[] {"forge", "c"}) {
            BuiltInRegistries.f_256975_.addToTag(TagKey.m_203882_(Registries.f_256747_,
                    ResourceLocation.fromNamespaceAndPath(namespace, "ores")), ores);
        }
    }

    private static Block register(String id, Block.Properties properties) {
        return register(id, new Block(properties));
    }

    private static Block register(String id, Block block) {
        BuiltInRegistries.f_256975_.register(ResourceLocation.withDefaultNamespace(id), block);
        return block;
    }
}
