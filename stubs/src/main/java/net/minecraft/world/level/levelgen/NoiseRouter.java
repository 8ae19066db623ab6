// Plain stand-in for the game: written from the mod's callers, not the real thing.
package net.minecraft.world.level.levelgen;

/** The functions of a dimension's noise: the six climate ones and f_209391_, the final density (&gt; 0 = solid). */
public record NoiseRouter(DensityFunction temperature, DensityFunction vegetation, DensityFunction continents,
                          DensityFunction erosion, DensityFunction depth, DensityFunction ridges, DensityFunction f_209391_) {
    /** Every function mapped through the visitor. */
    public NoiseRouter mapAll(DensityFunction.Visitor visitor) {
        return new NoiseRouter(temperature.m_207456_(visitor), vegetation.m_207456_(visitor), continents.m_207456_(visitor),
                erosion.m_207456_(visitor), depth.m_207456_(visitor), ridges.m_207456_(visitor), f_209391_.m_207456_(visitor));
    }
}
