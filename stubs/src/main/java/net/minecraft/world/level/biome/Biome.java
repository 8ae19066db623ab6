// Plain stand-in for the game: written from the mod's callers, not the real thing.
package net.minecraft.world.level.biome;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.LevelReader;

public class Biome {
    private final float temperature;
    private final int skyColor;
    private final int fogColor;

    public Biome(float temperature, int skyColor, int fogColor) {
        this.temperature = temperature;
        this.skyColor = skyColor;
        this.fogColor = fogColor;
    }

    /** Should water freeze at this position. */
    public boolean m_47480_(LevelReader level, BlockPos pos, boolean mustBeAtEdge) {
        throw new UnsupportedOperationException("stand-in: Biome.m_47480_");
    }

    /** Should snow be placed at this position. */
    public boolean m_47519_(LevelReader level, BlockPos pos) {
        throw new UnsupportedOperationException("stand-in: Biome.m_47519_");
    }

    /** Too warm for snow at this position. */
    public boolean m_198906_(BlockPos pos) {
        throw new UnsupportedOperationException("stand-in: Biome.m_198906_");
    }

    /** Sky colour, packed RGB. */
    public int m_47463_() {
        return this.skyColor;
    }

    /** Fog colour, packed RGB. */
    public int m_47539_() {
        return this.fogColor;
    }
}
