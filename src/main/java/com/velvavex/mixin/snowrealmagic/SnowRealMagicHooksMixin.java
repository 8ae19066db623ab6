package com.velvavex.mixin.snowrealmagic;

import com.velvavex.util.SnowRealMagicUtil;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import snownee.snow.Hooks;

/**
 * Mixin to Snow Real Magic's Hooks.placeFeature to place snow at all surfaces.
 * 
 * This is the chunk generation hook that spawns snow layer blocks during world generation.
 */
@Mixin(value = Hooks.class, remap = false)
public class SnowRealMagicHooksMixin {
    /**
     * Cap on surfaces handled per column, so a column with many stacked caves gets at most ten
     * snow placements.
     */
    @Unique
    private static final int MAX_SURFACES = 10;
    @Unique
    private static final int MIN_SURFACE_GAP = 4;

    /**
     * Place snow at all surfaces, not just the first one found.
     */
    @Inject(method = "placeFeature", at = @At("HEAD"), cancellable = true)
    private static void placeFeatureMultiSurface(FeaturePlaceContext<NoneFeatureConfiguration> ctx, CallbackInfoReturnable<Boolean> cir) {
        WorldGenLevel level = ctx.m_159774_();
        BlockPos origin = ctx.m_159777_();

        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        BlockPos.MutableBlockPos belowPos = new BlockPos.MutableBlockPos();

        // Covers a 16x16 block area starting at the origin's x and z, so one call handles every
        // column of that area.
        for (int i = 0; i < 16; i++) {
            for (int j = 0; j < 16; j++) {
                int x = origin.m_123341_() + i;
                int z = origin.m_123343_() + j;

                darksky2$placeAtAllSurfaces(level, x, z, pos, belowPos);
            }
        }

        // Setting a return value at HEAD cancels the call, so the original placeFeature body never
        // runs.
        cir.setReturnValue(true);
    }

    /**
     * Find all surfaces in a column and call tryPlaceSnow() for each one.
     */
    @Unique
    private static void darksky2$placeAtAllSurfaces(WorldGenLevel level, int x, int z, BlockPos.MutableBlockPos pos, BlockPos.MutableBlockPos belowPos) {
        int topY = level.m_6924_(Heightmap.Types.MOTION_BLOCKING, x, z);

        int searchY = topY;
        // Stops after MAX_SURFACES placements, or once searchY drops below
        // level.m_141937_().
        for (int surfacesFound = 0; surfacesFound < MAX_SURFACES && searchY >= level.m_141937_(); surfacesFound++) {
            int surfaceY = darksky2$findNextSurface(level, x, searchY, z);
            // Integer.MIN_VALUE is the sentinel findNextSurface returns when the column has no
            // further surface.
            if (surfaceY == Integer.MIN_VALUE) {
                break;
            }

            pos.m_122178_(x, surfaceY, z);

            // belowPos is rebuilt from pos on every pass, so both mutable positions can be shared
            // across all 256 columns.
            belowPos.m_122190_(pos).m_122173_(Direction.DOWN);
            Holder<Biome> biomeHolder = level.m_204166_(pos);
            Biome biome = biomeHolder.m_203334_();
            if (biome.m_47480_(level, belowPos, false)) {
                level.m_7731_(belowPos, Blocks.f_50126_.m_49966_(), 2);
            }

            SnowRealMagicUtil.tryPlaceSnow(level, pos, biome);

            // The next search starts MIN_SURFACE_GAP + 1 below this surface: a surface at y=70
            // resumes the search at y=65, so any surface at y=66..69 is skipped.
            searchY = surfaceY - MIN_SURFACE_GAP - 1;
        }
    }

    /**
     * Find the next surface starting from startY going down.
     */
    @Unique
    private static int darksky2$findNextSurface(WorldGenLevel level, int x, int startY, int z) {
        return SnowRealMagicUtil.findNextSurface(level, x, startY, z);
    }

    /**
     * Check if a block state represents an "empty" space where snow could go.
     */
    @Unique
    private static boolean darksky2$isEmpty(BlockState state) {
        return state.m_60795_() ||
               state.m_60713_(Blocks.f_49990_) ||
               state.m_60713_(Blocks.f_49991_) ||
               state.m_60713_(Blocks.f_50627_);
    }

}
