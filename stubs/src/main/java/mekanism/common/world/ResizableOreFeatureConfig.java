// Plain stand-in for Mekanism: written from the mod's callers, not the real thing.
package mekanism.common.world;

import java.util.List;
import java.util.function.IntSupplier;

import mekanism.api.functions.FloatSupplier;

import net.minecraft.world.level.levelgen.feature.configurations.FeatureConfiguration;
import net.minecraft.world.level.levelgen.feature.configurations.OreConfiguration;

/**
 * An ore vein config like the game's, except that the vein size and the air-exposure discard chance are
 * config values read each time they are used.
 */
public record ResizableOreFeatureConfig(List<OreConfiguration.TargetBlockState> targetStates, IntSupplier size,
                                        FloatSupplier discardChanceOnAirExposure) implements FeatureConfiguration {
    public ResizableOreFeatureConfig {
        targetStates = List.copyOf(targetStates);
    }
}
