// Plain stand-in for the game: written from the mod's callers, not the real thing.
package net.minecraft.world.level.biome;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.placement.OrePlacements;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;

public class Biome {
    /** Below this temperature water freezes and snow falls instead of rain. */
    private static final float FREEZING = 0.15F;
    /** Block light at which ice and snow no longer form. */
    private static final int MELTING_LIGHT = 10;

    private final float temperature;
    private final boolean hasPrecipitation;
    private final int skyColor;
    private final int fogColor;
    /** The placed features that decorate this biome's chunks, in the order they run: the ores first. */
    private final List<PlacedFeature> features = new CopyOnWriteArrayList<>(OrePlacements.overworldOres());

    /** A biome with precipitation. */
    public Biome(float temperature, int skyColor, int fogColor) {
        this(temperature, true, skyColor, fogColor);
    }

    public Biome(float temperature, boolean hasPrecipitation, int skyColor, int fogColor) {
        this.temperature = temperature;
        this.hasPrecipitation = hasPrecipitation;
        this.skyColor = skyColor;
        this.fogColor = fogColor;
    }

    public boolean hasPrecipitation() {
        return this.hasPrecipitation;
    }

    /** Should water freeze at this position: cold, dim, water there and, if mustBeAtEdge, beside a block that is not water. */
    public boolean m_47480_(LevelReader level, BlockPos pos, boolean mustBeAtEdge) {
        if (m_198906_(pos) || !coldSpot(level, pos) || !level.m_8055_(pos).m_60713_(Blocks.f_49990_)) {
            return false;
        }
        if (!mustBeAtEdge) {
            return true;
        }
        for (Direction direction : new Direction[] {Direction.NORTH, Direction.SOUTH, Direction.WEST, Direction.EAST}) {
            if (!level.m_8055_(pos.m_121945_(direction)).m_60713_(Blocks.f_49990_)) {
                return true;
            }
        }
        return false;
    }

    /** Should snow be placed at this position: cold, dim, air there and snow can lie on what is below. */
    public boolean m_47519_(LevelReader level, BlockPos pos) {
        return !m_198906_(pos) && coldSpot(level, pos) && level.m_8055_(pos).m_60795_()
                && Blocks.f_50125_.m_49966_().m_60710_(level, pos);
    }

    /** Too warm for snow at this position. */
    public boolean m_198906_(BlockPos pos) {
        return this.temperature >= FREEZING;
    }

    private static boolean coldSpot(LevelReader level, BlockPos pos) {
        return !level.isOutsideBuildHeight(pos.m_123342_()) && level.m_45517_(LightLayer.BLOCK, pos) < MELTING_LIGHT;
    }

    /** The placed features of this biome (a list others may add theirs to). */
    public List<PlacedFeature> features() {
        return this.features;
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
