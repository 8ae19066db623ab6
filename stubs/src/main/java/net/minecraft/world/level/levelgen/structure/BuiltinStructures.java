// Plain stand-in for the game: written from the mod's callers, not the real thing.
package net.minecraft.world.level.levelgen.structure;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class BuiltinStructures {
    /** The ocean monument. */
    public static final ResourceKey<Structure> f_209856_ =
        ResourceKey.m_135785_(Registries.f_256944_, ResourceLocation.withDefaultNamespace("ocean_monument"));

    private BuiltinStructures() {
    }
}
