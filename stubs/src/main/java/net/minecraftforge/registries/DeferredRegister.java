// Plain stand-in for Forge: written from the mod's callers, not the real thing.
package net.minecraftforge.registries;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.IEventBus;

/** Entries for one game registry, created and registered when the mod bus receives RegisterEvent. */
public class DeferredRegister<T> {
    private record Entry<T, I extends T>(RegistryObject<I> object, Supplier<? extends I> supplier) {
        void register(Registry<T> registry) {
            I value = supplier.get();
            registry.register(object.getId(), value);
            object.bind(value);
        }
    }

    private final ResourceKey<? extends Registry<T>> registryKey;
    private final String modid;
    private final List<Entry<T, ?>> entries = new ArrayList<>();
    private boolean attached;
    private boolean registered;

    private DeferredRegister(ResourceKey<? extends Registry<T>> registryKey, String modid) {
        this.registryKey = registryKey;
        this.modid = modid;
    }

    public static <B> DeferredRegister<B> create(ResourceKey<? extends Registry<B>> key, String modid) {
        return new DeferredRegister<>(key, modid);
    }

    public static <B> DeferredRegister<B> create(IForgeRegistry<B> registry, String modid) {
        return new DeferredRegister<>(registry.getRegistryKey(), modid);
    }

    public synchronized <I extends T> RegistryObject<I> register(String name, Supplier<? extends I> supplier) {
        if (registered) {
            throw new IllegalStateException("Cannot add " + modid + ":" + name + " after registration has run");
        }
        ResourceLocation id = ResourceLocation.fromNamespaceAndPath(modid, name);
        for (Entry<T, ?> e : entries) {
            if (e.object().getId().equals(id)) {
                throw new IllegalArgumentException("Duplicate registration " + id);
            }
        }
        RegistryObject<I> object = new RegistryObject<>(id);
        entries.add(new Entry<T, I>(object, supplier));
        return object;
    }

    public void register(IEventBus bus) {
        if (attached) {
            throw new IllegalStateException("DeferredRegister for " + registryKey + " is already attached to a bus");
        }
        attached = true;
        bus.addListener(RegisterEvent.class, this::onRegister);
    }

    /**
     * Real Forge posts RegisterEvent once for each registry, and a DeferredRegister registers only
     * when the event's registry key matches its own. This stub's event carries no key, so the
     * first RegisterEvent on the bus registers every entry into the registry named by registryKey,
     * and any later one does nothing.
     */
    private synchronized void onRegister(RegisterEvent event) {
        if (registered) {
            return;
        }
        registered = true;
        Registry<T> registry = GameRegistryView.lookup(registryKey);
        for (Entry<T, ?> e : entries) {
            e.register(registry);
        }
    }
}
