/*
 * Sorts a block state into three flags, the m_60795_ result and membership in the stone and
 * deepslate ore-replaceable block tags, and returns them in a ScanResult record.
 */
package com.velvavex.util;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Helpers for classifying blocks by the ore-replaceable tags.
 */
public class OreScanUtil {
    private static final TagKey<Block> STONE_ORE_REPLACEABLES = TagKey.m_203882_(
        Registries.f_256747_,
        ResourceLocation.fromNamespaceAndPath("minecraft", "stone_ore_replaceables")
    );
    private static final TagKey<Block> DEEPSLATE_ORE_REPLACEABLES = TagKey.m_203882_(
        Registries.f_256747_,
        ResourceLocation.fromNamespaceAndPath("minecraft", "deepslate_ore_replaceables")
    );

    public static ScanResult scanBlock(BlockState state) {
        boolean isAir = state.m_60795_();
        // The tag checks are skipped for air, so an air state always reports false for both tag
        // flags. A non-air block in both tags reports both as true.
        boolean isStone = !isAir && state.m_204336_(STONE_ORE_REPLACEABLES);
        boolean isDeepslate = !isAir && state.m_204336_(DEEPSLATE_ORE_REPLACEABLES);
        return new ScanResult(isAir, isStone, isDeepslate);
    }

    public record ScanResult(boolean isAir, boolean isStone, boolean isDeepslate) {
        /**
         * True only when no flag is set, which means a non-air block that is in neither tag.
         */
        public boolean isEmpty() {
            return !isAir && !isStone && !isDeepslate;
        }
    }
}
