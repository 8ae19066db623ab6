/*
 * Collects the mod's world-generation registrations: a deferred feature register holding the magma
 * crack feature, and a register method that attaches the placement registrations and the feature
 * register to the mod event bus.
 */
package com.velvavex.worldgen;

import com.velvavex.worldgen.placement.PlacementRegistration;

import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class WorldgenRegistration {
    public static final DeferredRegister<Feature<?>> FEATURES =
        DeferredRegister.create(ForgeRegistries.FEATURES, "velvavex");

    /**
     * The supplier runs only when the deferred register fires, so MAGMA_CRACK has no value until
     * register(modBus) has been called and the registry event has run.
     */
    public static final RegistryObject<Feature<MagmaCrackConfiguration>> MAGMA_CRACK =
        FEATURES.register("magma_crack", () -> new MagmaCrackFeature(MagmaCrackConfiguration.CODEC));

    private WorldgenRegistration() {
    }

    public static void register(IEventBus modBus) {
        PlacementRegistration.register(modBus);
        FEATURES.register(modBus);
    }
}
