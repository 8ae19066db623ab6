package com.velvavex.worldgen;

import com.velvavex.VelvaVex;

import net.minecraftforge.fml.ModList;

import terrablender.api.Regions;

/**
 * Registers VelvaVex's overworld biome regions with TerraBlender.
 */
public class TerraBlenderSetup {

    /**
     * Register VelvaVex's overworld regions with TerraBlender.
     *
     * <p>With Biomes O' Plenty present, the primary, secondary and rare regions are registered
     * at their respective weights; otherwise only the legacy region is registered at the
     * default weight with vanilla surface biomes.
     */
    public static void register() {
        // OverworldBiomeBuilder repeats this check, so a BOP surface set given to a region while
        // the mod is absent still yields vanilla surfaces.
        boolean bopLoaded = ModList.get().isLoaded("biomesoplenty");
        if (bopLoaded) {
            VelvaVex.LOGGER.info("Registering Overworld BOP regions with weights primary={}, secondary={}, rare={}",
                OverworldRegion.PRIMARY_WEIGHT, OverworldRegion.SECONDARY_WEIGHT, OverworldRegion.RARE_WEIGHT);
            // The three regions, each under its own location, split the weight of 80 that the
            // single region gets when BOP is absent.
            Regions.register(new OverworldRegion(
                OverworldRegion.PRIMARY_LOCATION,
                OverworldRegion.PRIMARY_WEIGHT,
                OverworldBiomeBuilder.SurfaceBiomeSet.BOP_PRIMARY
            ));
            Regions.register(new OverworldRegion(
                OverworldRegion.SECONDARY_LOCATION,
                OverworldRegion.SECONDARY_WEIGHT,
                OverworldBiomeBuilder.SurfaceBiomeSet.BOP_SECONDARY
            ));
            Regions.register(new OverworldRegion(
                OverworldRegion.RARE_LOCATION,
                OverworldRegion.RARE_WEIGHT,
                OverworldBiomeBuilder.SurfaceBiomeSet.BOP_RARE
            ));
        } else {
            VelvaVex.LOGGER.info("Registering Overworld TerraBlender region with weight {}", OverworldRegion.DEFAULT_WEIGHT);
            Regions.register(new OverworldRegion(
                OverworldRegion.LEGACY_LOCATION,
                OverworldRegion.DEFAULT_WEIGHT,
                OverworldBiomeBuilder.SurfaceBiomeSet.VANILLA
            ));
        }
    }
}
