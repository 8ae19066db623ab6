// Plain stand-in for the game: written from the mod's callers, not the real thing.
package net.minecraft.world.level.levelgen.placement;

import com.mojang.serialization.Codec;

/** The registered type of a placement modifier. */
@FunctionalInterface
public interface PlacementModifierType<P extends PlacementModifier> {
    Codec<P> codec();
}
