// Plain stand-in for Forge: written from the mod's callers, not the real thing.
package net.minecraftforge.registries;

import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;

/** The entry a DeferredRegister will register under an id; present once RegisterEvent has run. */
public final class RegistryObject<T> implements Supplier<T> {
    private final ResourceLocation id;
    private volatile T value;

    RegistryObject(ResourceLocation id) {
        this.id = id;
    }

    @Override
    public T get() {
        T v = value;
        if (v == null) {
            throw new NullPointerException("Registry Object not present: " + id);
        }
        return v;
    }

    public ResourceLocation getId() {
        return id;
    }

    void bind(T registered) {
        value = registered;
    }
}
