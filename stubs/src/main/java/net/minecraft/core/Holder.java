// Plain stand-in for the game: written from the mod's callers, not the real thing.
package net.minecraft.core;

import java.util.Optional;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

/** A value, possibly registered under a key, with the tags it is in. */
public interface Holder<T> {
    T m_203334_();

    Optional<ResourceKey<T>> m_203543_();

    /** A registry entry's holder; an intrusive one is made before its value is registered. */
    final class Reference<T> implements Holder<T> {
        private ResourceKey<T> key;
        private final T value;
        private final Set<TagKey<T>> tags = new CopyOnWriteArraySet<>();

        private Reference(ResourceKey<T> key, T value) {
            this.key = key;
            this.value = value;
        }

        /** A holder owned by its value (blocks own theirs); the key is bound when it is registered. */
        public static <T> Reference<T> createIntrusive(T value) {
            return new Reference<>(null, value);
        }

        void bindKey(ResourceKey<T> key) {
            if (this.key != null && !this.key.equals(key)) {
                throw new IllegalStateException("Can't change holder key: existing=" + this.key + ", new=" + key);
            }
            this.key = key;
        }

        void addTag(TagKey<T> tag) {
            tags.add(tag);
        }

        public ResourceKey<T> m_205785_() {
            if (key == null) {
                throw new IllegalStateException("Trying to access unbound value '" + value + "' from registry");
            }
            return key;
        }

        @Override
        public T m_203334_() {
            return value;
        }

        @Override
        public Optional<ResourceKey<T>> m_203543_() {
            return Optional.ofNullable(key);
        }

        public boolean is(TagKey<T> tag) {
            return tags.contains(tag);
        }

        @Override
        public String toString() {
            return "Reference{" + key + "=" + value + "}";
        }
    }
}
