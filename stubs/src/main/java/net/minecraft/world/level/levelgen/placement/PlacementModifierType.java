// Plain stand-in for the game: written from the mod's callers, not the real thing.
package net.minecraft.world.level.levelgen.placement;

import com.mojang.serialization.Codec;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

/** The registered type of a placement modifier. */
@FunctionalInterface
public interface PlacementModifierType<P extends PlacementModifier> {
    PlacementModifierType<CountPlacement> COUNT = register("count");
    PlacementModifierType<InSquarePlacement> IN_SQUARE = register("in_square");
    PlacementModifierType<HeightRangePlacement> HEIGHT_RANGE = register("height_range");

    Codec<P> codec();

    /** A game type, registered as minecraft:id; the stand-in reads no placement from data, so it has no codec. */
    static <P extends PlacementModifier> PlacementModifierType<P> register(String id) {
        PlacementModifierType<P> type = () -> {
            throw new UnsupportedOperationException("stand-in: PlacementModifierType.codec (" + id + ")");
        };
        BuiltInRegistries.f_256986_.register(ResourceLocation.withDefaultNamespace(id), type);
        return type;
    }
}
