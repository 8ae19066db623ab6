// Plain stand-in for Forge: written from the mod's callers, not the real thing.
package net.minecraftforge.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/** A view of one of the game's built-in registries. */
public interface IForgeRegistry<V> {
    ResourceKey<Registry<V>> getRegistryKey();

    /** The entry under the id, or null when there is none. */
    V getValue(ResourceLocation key);
}
