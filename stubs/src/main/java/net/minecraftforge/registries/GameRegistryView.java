// Plain stand-in for Forge: written from the mod's callers, not the real thing.
package net.minecraftforge.registries;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/** IForgeRegistry over the game's built-in registry with the given key. */
final class GameRegistryView<V> implements IForgeRegistry<V> {
    private final ResourceKey<Registry<V>> key;

    GameRegistryView(ResourceKey<Registry<V>> key) {
        this.key = key;
    }

    static <T> Registry<T> lookup(ResourceKey<? extends Registry<T>> key) {
        return BuiltInRegistries.registry(key)
                .orElseThrow(() -> new IllegalStateException("No built-in game registry " + key));
    }

    @Override
    public ResourceKey<Registry<V>> getRegistryKey() {
        return key;
    }

    @Override
    public V getValue(ResourceLocation id) {
        return lookup(key).m_7745_(id);
    }
}
