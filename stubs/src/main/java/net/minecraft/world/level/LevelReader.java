// Plain stand-in for the game: written from the mod's callers, not the real thing.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.levelgen.Heightmap;

/** A readable level: blocks, biomes, light, heightmaps, registries. */
public interface LevelReader extends BlockGetter {
    RegistryAccess m_9598_();

    Holder<Biome> m_204166_(BlockPos pos);

    /** Light level of a layer at a position. */
    int m_45517_(LightLayer layer, BlockPos pos);

    default int getBrightness(LightLayer layer, BlockPos pos) {
        return m_45517_(layer, pos);
    }

    /** First free y above the heightmap's surface in the column. */
    int m_6924_(Heightmap.Types type, int x, int z);

    /** True when the position holds air. */
    default boolean m_46859_(BlockPos pos) {
        return m_8055_(pos).m_60795_();
    }

    boolean m_5776_();

    default boolean isClientSide() {
        return m_5776_();
    }
}
