// Plain stand-in for the game: written from the mod's callers, not the real thing.
package net.minecraft.core;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;

/** A simple mapped registry: entries by key, location and value, each with a holder, plus tags. */
public class Registry<T> implements Iterable<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, Holder.Reference<T>> byLocation = new LinkedHashMap<>();
    private final Map<ResourceKey<T>, Holder.Reference<T>> byKey = new LinkedHashMap<>();
    private final Map<T, Holder.Reference<T>> byValue = new IdentityHashMap<>();
    private final Map<TagKey<T>, List<Holder.Reference<T>>> tags = new LinkedHashMap<>();

    public Registry(ResourceKey<? extends Registry<T>> key) {
        this.key = key;
    }

    public ResourceKey<? extends Registry<T>> key() {
        return key;
    }

    /** Registers a value; a block is registered through the holder it owns. */
    @SuppressWarnings("unchecked")
    public synchronized Holder.Reference<T> register(ResourceKey<T> entryKey, T value) {
        Holder.Reference<T> holder = byValue.get(value);
        if (holder == null) {
            holder = value instanceof Block block ? (Holder.Reference<T>) (Object) block.m_204297_()
                    : Holder.Reference.createIntrusive(value);
        }
        return register(entryKey, holder);
    }

    public Holder.Reference<T> register(ResourceLocation location, T value) {
        return register(ResourceKey.m_135785_(key, location), value);
    }

    /** Registers a value through a holder it already owns (see Holder.Reference.createIntrusive). */
    public synchronized Holder.Reference<T> register(ResourceKey<T> entryKey, Holder.Reference<T> holder) {
        // Nothing here ever freezes the registry, so it keeps taking entries at any time, whereas
        // the game's registries throw once frozen.
        if (!entryKey.isFor(key)) {
            throw new IllegalArgumentException("Key " + entryKey + " does not belong to registry " + key.m_135782_());
        }
        if (byKey.containsKey(entryKey)) {
            throw new IllegalStateException("Adding duplicate key '" + entryKey + "' to registry " + key.m_135782_());
        }
        T value = holder.m_203334_();
        if (byValue.containsKey(value) && byValue.get(value) != holder) {
            throw new IllegalStateException("Adding duplicate value '" + value + "' to registry " + key.m_135782_());
        }
        holder.bindKey(entryKey);
        byKey.put(entryKey, holder);
        byLocation.put(entryKey.m_135782_(), holder);
        byValue.put(value, holder);
        return holder;
    }

    /** Adds values (which must be registered) to a tag. */
    @SafeVarargs
    public final synchronized void addToTag(TagKey<T> tag, T... values) {
        List<Holder.Reference<T>> members = tags.computeIfAbsent(tag, t -> new ArrayList<>());
        for (T value : values) {
            Holder.Reference<T> holder = byValue.get(value);
            if (holder == null) {
                throw new IllegalStateException("Unregistered value " + value + " for tag " + tag);
            }
            if (!members.contains(holder)) {
                members.add(holder);
                holder.addTag(tag);
            }
        }
    }

    public synchronized List<Holder.Reference<T>> getTag(TagKey<T> tag) {
        List<Holder.Reference<T>> members = tags.get(tag);
        return members == null ? List.of() : List.copyOf(members);
    }

    /** All values, in registration order. */
    public Stream<T> m_123024_() {
        return values().stream();
    }

    /** The location of a value, or null when it is not registered. */
    public synchronized ResourceLocation m_7981_(T value) {
        // For a defaulted registry such as blocks, the game gives the default's location for an
        // unregistered value, whereas this gives null everywhere.
        Holder.Reference<T> holder = byValue.get(value);
        return holder == null ? null : holder.m_205785_().m_135782_();
    }

    public synchronized Optional<ResourceKey<T>> m_7854_(T value) {
        Holder.Reference<T> holder = byValue.get(value);
        return holder == null ? Optional.empty() : Optional.of(holder.m_205785_());
    }

    public synchronized Set<ResourceKey<T>> m_214010_() {
        // This returns a snapshot, so keys registered later are absent, whereas the game hands out
        // a live read-only view.
        return Collections.unmodifiableSet(new LinkedHashSet<>(byKey.keySet()));
    }

    public synchronized Set<ResourceLocation> keySet() {
        // This is also a snapshot, not the game's live view.
        return Collections.unmodifiableSet(new LinkedHashSet<>(byLocation.keySet()));
    }

    public synchronized Optional<Holder.Reference<T>> m_203636_(ResourceKey<T> entryKey) {
        return Optional.ofNullable(byKey.get(entryKey));
    }

    public Holder.Reference<T> m_246971_(ResourceKey<T> entryKey) {
        return m_203636_(entryKey).orElseThrow(
                () -> new IllegalStateException("Missing key in " + key.m_135782_() + ": " + entryKey));
    }

    /** The value under a key, or null. */
    public synchronized T m_6246_(ResourceKey<T> entryKey) {
        Holder.Reference<T> holder = byKey.get(entryKey);
        return holder == null ? null : holder.m_203334_();
    }

    public Optional<T> m_123009_(ResourceKey<T> entryKey) {
        return Optional.ofNullable(m_6246_(entryKey));
    }

    /** The value at a location, or null. */
    public synchronized T m_7745_(ResourceLocation location) {
        // An unknown location gives null here even for blocks, where the game returns its default
        // value, air.
        Holder.Reference<T> holder = byLocation.get(location);
        return holder == null ? null : holder.m_203334_();
    }

    public synchronized Collection<T> values() {
        List<T> values = new ArrayList<>(byKey.size());
        for (Holder.Reference<T> holder : byKey.values()) {
            values.add(holder.m_203334_());
        }
        return values;
    }

    @Override
    public Iterator<T> iterator() {
        return values().iterator();
    }

    @Override
    public String toString() {
        return "Registry[" + key.m_135782_() + "]";
    }
}
