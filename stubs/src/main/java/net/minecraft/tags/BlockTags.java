// Plain stand-in for the game: written from the mod's callers, not the real thing.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

/** Block tags the mod names. Which is which where the callers do not say: noted per field. */
public final class BlockTags {
    /** Ore replaceables, second kind; chosen: deepslate. */
    public static final TagKey<Block> f_144266_ = create("deepslate_ore_replaceables");
    /** Ore replaceables in stone (the rock magma cracks go through). */
    public static final TagKey<Block> f_144267_ = create("stone_ore_replaceables");
    /** Protected from leaves; chosen: overworld base stone. */
    public static final TagKey<Block> f_13061_ = create("base_stone_overworld");
    /** Protected from leaves; chosen: nether base stone. */
    public static final TagKey<Block> f_13062_ = create("base_stone_nether");
    /** Blocks a placement may replace (holds every replaceable block). */
    public static final TagKey<Block> f_278411_ = create("replaceable");

    private BlockTags() {
    }

    private static TagKey<Block> create(String name) {
        return TagKey.m_203882_(Registries.f_256747_, ResourceLocation.withDefaultNamespace(name));
    }
}
