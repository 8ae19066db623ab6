// Plain stand-in for Snow Real Magic: written from the mod's callers, not the real thing.
package snownee.snow.util;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;

/** Reached by the mod through reflection. */
public final class CommonProxy {
    private CommonProxy() {
    }

    /** Whether it is cold enough at pos, in the given biome, for snow to fall. */
    public static boolean coldEnoughToSnow(Level level, BlockPos pos, Holder<Biome> biome) {
        throw new UnsupportedOperationException("stand-in: CommonProxy.coldEnoughToSnow");
    }
}
