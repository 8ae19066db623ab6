/*
 * Places and grows snow on world blocks. It uses plain placement when the biome allows it, and
 * otherwise calls optional snownee.snow classes that are looked up by name at class load. Every
 * reflective path first checks hooksClass, looks up the fields and methods by name on each call,
 * and catches exceptions so that a missing or changed class results in no snow rather than a
 * crash. findNextSurface finds the Y just above the highest non-empty block under a starting
 * height.
 */
package com.velvavex.util;

import java.lang.reflect.Method;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.DirectionalPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SnowyDirtBlock;
import net.minecraft.world.level.block.state.BlockState;

public class SnowRealMagicUtil {
    /**
     * Each of the four fields stays null when its class cannot be loaded. Loading stops at the
     * first missing class, so every field after it also stays null.
     */
    private static Class<?> hooksClass;
    private static Class<?> configClass;
    private static Class<?> commonProxyClass;
    private static Class<?> snowVariantClass;
    
    static {
        try {
            hooksClass = Class.forName("snownee.snow.Hooks");
            configClass = Class.forName("snownee.snow.SnowCommonConfig");
            commonProxyClass = Class.forName("snownee.snow.util.CommonProxy");
            snowVariantClass = Class.forName("snownee.snow.block.SnowVariant");
        } catch (ClassNotFoundException ignored) {
            // Mod not installed
        }
    }

    /**
     * Walks down from startY and returns one above the first non-empty block that has an empty
     * block directly over it. Example: if Y 71 and 70 are empty and 69 is solid, with startY 70,
     * the result is 70.
     */
    public static int findNextSurface(LevelAccessor level, int x, int startY, int z) {
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos(x, startY + 1, z);
        // Seeding wasAir from the block above startY lets a solid block at startY itself count as
        // surface, but only if the block over it is empty.
        boolean wasAir = isEmpty(level.m_8055_(pos));
        
        for (int y = startY; y >= level.m_141937_(); y--) {
            pos.m_142448_(y);
            BlockState state = level.m_8055_(pos);
            boolean isAir = isEmpty(state);
            
            // A Blocks.f_50752_ block never counts as surface. Because it is not empty it also
            // resets wasAir, so the scan then needs another empty gap lower down.
            if (wasAir && !isAir && !state.m_60713_(Blocks.f_50752_)) {
                return y + 1;
            }
            wasAir = isAir;
        }
        
        // Integer.MIN_VALUE means no empty-over-solid pair was found down to the m_141937_ bound,
        // so callers must test for it before using the result as a height.
        return Integer.MIN_VALUE;
    }

    private static boolean isEmpty(BlockState state) {
        // A state counts as empty when m_60795_ holds or when it is one of the three listed
        // blocks.
        return state.m_60795_() || state.m_60713_(Blocks.f_49990_) || state.m_60713_(Blocks.f_49991_) || state.m_60713_(Blocks.f_50627_);
    }

    public static boolean tryPlaceSnow(LevelAccessor level, BlockPos pos, Biome biome) {
        // Vanilla snow when the biome allows it here
        if (biome.m_47519_(level, pos)) {
            // Flag 2 is used for every write in this class except the convert calls in
            // tryAccumulateSnow, which pass 3.
            level.m_7731_(pos, Blocks.f_50125_.m_49966_(), 2);
            
            // Snowy Dirt
            BlockPos belowPos = pos.m_7495_();
            BlockState belowState = level.m_8055_(belowPos);
            // The block under new snow gets its SnowyDirtBlock.f_56637_ property set to true, but
            // only when that state has the property.
            if (belowState.m_61138_(SnowyDirtBlock.f_56637_)) {
                level.m_7731_(belowPos, belowState.m_61124_(SnowyDirtBlock.f_56637_, true), 2);
            }
            return true;
        }
        
        // Past this point the reflective path is needed, and without the mod loaded the method
        // reports that no snow was placed.
        if (hooksClass == null) return false;
        
        try {
            // Check config first
            boolean replaceWorldFeature = configClass.getField("replaceWorldFeature").getBoolean(null);
            boolean placeSnowOnBlockNaturally = configClass.getField("placeSnowOnBlockNaturally").getBoolean(null);

            // Both config switches must be on, and then canPlaceSnowInBlock must also return true,
            // before any block is converted.
            if (!replaceWorldFeature || !placeSnowOnBlockNaturally) return false;

            Method canPlaceSnowInBlock = configClass.getMethod("canPlaceSnowInBlock");
            if (!(boolean)canPlaceSnowInBlock.invoke(null)) return false;

            // When biome.m_198906_(pos) holds, no snow is placed on this path.
            if (biome.m_198906_(pos)) return false;

            BlockPos snowPos = pos;
            BlockPos belowPos = pos.m_7495_();
            // existingState is read at snowPos, the block being converted, not at belowPos.
            BlockState existingState = level.m_8055_(snowPos);
            
            // Step down one block if snow can't survive at the given position
            if (!Blocks.f_50125_.m_49966_().m_60710_(level, snowPos)) {
                // The step down happens at most once. belowPos moves with snowPos so the
                // snowy-property update later lands under the final snow position.
                snowPos = snowPos.m_7495_();
                belowPos = belowPos.m_7495_();
                existingState = level.m_8055_(snowPos);
            }
            
            Method canContainState = hooksClass.getMethod("canContainState", BlockState.class);
            boolean canContain = (boolean)canContainState.invoke(null, existingState);
            if (!canContain) return false;
            
            BlockState groundState = existingState;
            // If the existing block fails the m_60710_ check at its own position, air
            // (Blocks.f_50016_) is passed to convert as the ground state instead.
            if (!groundState.m_60710_(level, snowPos)) {
                groundState = Blocks.f_50016_.m_49966_();
            }
            
            Method convert = hooksClass.getMethod("convert", LevelAccessor.class, BlockPos.class, BlockState.class, int.class, int.class, boolean.class);
            // Calls Hooks.convert with the target position, the ground state, the ints 1 and 2,
            // and true, and returns its boolean result.
            boolean converted = (boolean)convert.invoke(null, level, snowPos, groundState, 1, 2, true);
            
            if (converted) {
                // The block below is read again after the conversion, because convert may have
                // changed the world.
                BlockState finalGroundState = level.m_8055_(belowPos);
                if (finalGroundState.m_61138_(SnowyDirtBlock.f_56637_)) {
                    level.m_7731_(belowPos, finalGroundState.m_61124_(SnowyDirtBlock.f_56637_, true), 2);
                }
                return true;
            }
            
        } catch (Exception e) {
            // Any reflection failure, including a missing field or method or a null class, counts
            // as no snow placed.
            return false;
        }
        
        return false;
    }
    
    public static void tryAccumulateSnow(ServerLevel level, BlockPos pos, Holder<Biome> biomeHolder) {
        // Returns quietly without the mod, and each reflective failure further down is swallowed
        // by the catch-all.
        if (hooksClass == null) return;
        
        try {
            int snowAccumulationMaxLayers = configClass.getField("snowAccumulationMaxLayers").getInt(null);
            
            Method coldEnoughToSnow = commonProxyClass.getMethod("coldEnoughToSnow", Level.class, BlockPos.class, Holder.class);
            boolean canSnow = (boolean)coldEnoughToSnow.invoke(null, level, pos, biomeHolder);
            
            if (canSnow) {
                BlockState state = level.m_8055_(pos);
                BlockState belowState = level.m_8055_(pos.m_7495_());
                
                // layer acc
                if (snowAccumulationMaxLayers > 1 && (state.m_60713_(Blocks.f_50125_) || (snowVariantClass != null && snowVariantClass.isInstance(state.m_60734_())))) {
                    placeLayersOn(level, pos, 1, false, null, false, true);
                    return;
                } 
                
                if (snowAccumulationMaxLayers > 1 && (belowState.m_60713_(Blocks.f_50125_) || (snowVariantClass != null && snowVariantClass.isInstance(belowState.m_60734_())))) {
                    placeLayersOn(level, pos.m_7495_(), 1, false, null, false, true);
                    return;
                }
                
                // Place new snow cover
                Method canContainState = hooksClass.getMethod("canContainState", BlockState.class);
                // The first cover attempt converts the block below an empty pos, using the ints 1
                // and 3 and passing true.
                if (state.m_60795_()) {
                    boolean canContain = (boolean)canContainState.invoke(null, belowState);
                    if (canContain) {
                         Method convert = hooksClass.getMethod("convert", LevelAccessor.class, BlockPos.class, BlockState.class, int.class, int.class, boolean.class);
                         convert.invoke(null, level, pos.m_7495_(), belowState, 1, 3, true);
                         return;
                    }
                }
                
                // Reached only when canContainState rejected the block below. The snow is then
                // placed at pos itself, but only if Hooks.canSnowSurvive accepts it there and the
                // block light at pos is at most snowSpawnMaxLightLevel.
                if (state.m_60795_()) {
                    Method canSnowSurvive = hooksClass.getMethod("canSnowSurvive", BlockState.class, BlockGetter.class, BlockPos.class);
                    boolean canSurvive = (boolean)canSnowSurvive.invoke(null, Blocks.f_50125_.m_49966_(), level, pos);
                    if (canSurvive) {
                        int snowSpawnMaxLightLevel = configClass.getField("snowSpawnMaxLightLevel").getInt(null);
                        if (level.m_45517_(LightLayer.BLOCK, pos) <= snowSpawnMaxLightLevel) {
                            boolean placeSnowOnBlockNaturally = configClass.getField("placeSnowOnBlockNaturally").getBoolean(null);
                            Method convert = hooksClass.getMethod("convert", LevelAccessor.class, BlockPos.class, BlockState.class, int.class, int.class, boolean.class);
                            // placeSnowOnBlockNaturally is passed through to convert here instead
                            // of a fixed true.
                            convert.invoke(null, level, pos, state, 1, 3, placeSnowOnBlockNaturally);
                        }
                    }
                }
            }
        } catch (Exception ignored) {}
    }

    private static void placeLayersOn(Level level, BlockPos pos, int layers, boolean falling, Object context, boolean playSound, boolean convert) {
        try {
            Method m = hooksClass.getMethod("placeLayersOn", Level.class, BlockPos.class, int.class, boolean.class, BlockPlaceContext.class, boolean.class, boolean.class);
            // Both callers pass null, so a DirectionalPlaceContext facing UP with
            // ItemStack.f_41583_ is always built for them.
            if (context == null) {
                context = new DirectionalPlaceContext(level, pos, Direction.UP, ItemStack.f_41583_, Direction.DOWN);
            }
            m.invoke(null, level, pos, layers, falling, context, playSound, convert);
        } catch (Exception e) {
            // Failures are printed and not rethrown, so the caller returns as if the layer had
            // been placed.
            e.printStackTrace();
        }
    }
}
