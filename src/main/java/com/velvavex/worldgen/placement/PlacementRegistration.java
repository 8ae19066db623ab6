package com.velvavex.worldgen.placement;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.levelgen.structure.placement.StructurePlacementType;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

/**
 * Registers the noise-based {@link StructurePlacementType} under the id
 * {@code velvavex:noise_based}.
 */
public final class PlacementRegistration {

    private static final DeferredRegister<StructurePlacementType<?>> PLACEMENT_TYPES =
        DeferredRegister.create(Registries.f_256888_, "velvavex");

    /**
     * The outer lambda is the registry supplier. The inner one is the placement type, returning
     * the codec.
     */
    public static final RegistryObject<StructurePlacementType<NoiseBasedStructurePlacement>> NOISE_BASED =
        PLACEMENT_TYPES.register("noise_based", () -> () -> NoiseBasedStructurePlacement.CODEC);

    private PlacementRegistration() {
    }

    public static void register(IEventBus modBus) {
        // Must be given the mod event bus so the type is registered under velvavex:noise_based.
        PLACEMENT_TYPES.register(modBus);
    }
}
