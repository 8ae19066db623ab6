// Plain stand-in for the game: written from the mod's callers, not the real thing.
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BlockTags;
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
    public static final Block f_50125_ = register("snow", Block.Properties.of().replaceable());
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

    static {
        for (Block block : BuiltInRegistries.f_256975_) {
            if (block.isReplaceable()) {
                BuiltInRegistries.f_256975_.addToTag(BlockTags.f_278411_, block);
            }
        }
    }

    private Blocks() {
    }

    /** Makes sure the blocks are registered. */
    public static void bootstrap() {
    }

    private static Block register(String id, Block.Properties properties) {
        Block block = new Block(properties);
        BuiltInRegistries.f_256975_.register(ResourceLocation.withDefaultNamespace(id), block);
        return block;
    }
}
