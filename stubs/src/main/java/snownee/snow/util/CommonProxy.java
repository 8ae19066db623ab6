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

    /** Whether snow falls at pos: the biome has precipitation and is too cold there for rain. */
    public static boolean coldEnoughToSnow(Level level, BlockPos pos, Holder<Biome> biome) {
        return biome.m_203334_().hasPrecipitation() && !biome.m_203334_().m_198906_(pos);
    }
}
