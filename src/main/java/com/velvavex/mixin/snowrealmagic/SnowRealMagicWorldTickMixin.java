/*
 * Replaces Snow Real Magic's doSnow for a column with a downward walk that accumulates snow on up
 * to MAX_SURFACES separate surfaces, starting at the MOTION_BLOCKING heightmap top. The config
 * value and the blizzard gamerule key are read by reflection. Every early return and every caught
 * exception leaves ci uncancelled, so in those cases the original doSnow runs instead.
 */
package com.velvavex.mixin.snowrealmagic;

import com.velvavex.util.SnowRealMagicUtil;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.levelgen.Heightmap;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import snownee.snow.WorldTickHandler;

/**
 * Mixin to Snow Real Magic's WorldTickHandler.doSnow to accumulate snow at all surfaces.
 * 
 * This handles runtime snow accumulation during weather.
 */
@Mixin(value = WorldTickHandler.class, remap = false)
public class SnowRealMagicWorldTickMixin {
    /**
     * Upper bound on surfaces touched per column, which bounds the work done per call.
     */
    @Unique
    private static final int MAX_SURFACES = 10;
    /**
     * Blocks skipped below each found surface before the next search starts.
     */
    @Unique
    private static final int MIN_SURFACE_GAP = 4;

    /**
     * Accumulate snow at all surfaces, not just the first one found.
     * Falls back to the original handler while a blizzard is active or on any failure.
     */
    @Inject(method = "doSnow", at = @At("HEAD"), cancellable = true)
    private static void doSnowMultiSurface(ServerLevel level, BlockPos.MutableBlockPos pos, CallbackInfo ci) {
        // When m_46471_() is false, the hook returns without cancelling and the original handler
        // runs.
        if (!level.m_46471_()) {
            return;
        }

        // Any reflection failure, such as a missing class or field, lands in the empty catch
        // before ci.cancel(), leaving the original handler in charge.
        try {
            Class<?> configClass = Class.forName("snownee.snow.SnowCommonConfig");
            Class<?> coreModuleClass = Class.forName("snownee.snow.CoreModule");

            java.lang.reflect.Field maxLayersField = configClass.getField("snowAccumulationMaxLayers");
            int snowAccumulationMaxLayers = maxLayersField.getInt(null);
            // A configured maximum of zero or less returns uncancelled, so the original handler
            // decides what happens.
            if (snowAccumulationMaxLayers <= 0) {
                return;
            }

            java.lang.reflect.Field blizzardField = coreModuleClass.getField("BLIZZARD_STRENGTH");
            @SuppressWarnings("unchecked")
            GameRules.Key<GameRules.IntegerValue> blizzardStrengthKey =
                (GameRules.Key<GameRules.IntegerValue>) blizzardField.get(null);

            if (level.m_46469_().m_46215_(blizzardStrengthKey) > 0) {
                return;
            }

            int x = pos.m_123341_();
            int z = pos.m_123343_();

            int topY = level.m_6924_(Heightmap.Types.MOTION_BLOCKING, x, z);

            // pos is the caller's mutable position and is overwritten here; afterwards it holds
            // the last surface visited.
            darksky2$doSnowAtAllSurfaces(level, x, z, topY, pos);

            // darksky2$doSnowAtAllSurfaces swallows its own exceptions, so a failure partway down
            // the column still reaches this cancel.
            ci.cancel();

        } catch (Exception e) {
        }
    }

    /**
     * Find all surfaces in a column and call tryAccumulateSnow() for each one.
     */
    @Unique
    private static void darksky2$doSnowAtAllSurfaces(ServerLevel level, int x, int z, int startY, BlockPos.MutableBlockPos pos) {
        int searchY = startY;
        int surfacesFound = 0;

        try {
            while (surfacesFound < MAX_SURFACES && searchY >= level.m_141937_()) {
                int surfaceY = darksky2$findNextSurface(level, x, searchY, z);
                if (surfaceY == Integer.MIN_VALUE) {
                    break;
                }

                pos.m_122178_(x, surfaceY, z);

                Holder<Biome> biomeHolder = level.m_204166_(pos);

                SnowRealMagicUtil.tryAccumulateSnow(level, pos, biomeHolder);

                surfacesFound++;
                // The next search starts MIN_SURFACE_GAP + 1 below the surface; for example, a
                // surface at 70 resumes the search at 65.
                searchY = surfaceY - MIN_SURFACE_GAP - 1;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Find the next surface starting from startY going down.
     */
    @Unique
    private static int darksky2$findNextSurface(ServerLevel level, int x, int startY, int z) {
        return SnowRealMagicUtil.findNextSurface(level, x, startY, z);
    }

}
