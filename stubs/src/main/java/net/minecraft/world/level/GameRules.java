// Plain stand-in for the game: written from the mod's callers, not the real thing.
package net.minecraft.world.level;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.server.MinecraftServer;

/** The game rules: named values, each with a default. */
public class GameRules {
    private static final Map<Key<?>, Factory<?>> RULES = new LinkedHashMap<>();

    /** How far around the world spawn new players may be placed. */
    public static final Key<IntegerValue> f_46147_ = registerInt("spawnRadius", 10);

    private final Map<Key<?>, Value<?>> values = new LinkedHashMap<>();

    public GameRules() {
        synchronized (RULES) {
            RULES.forEach((key, factory) -> values.put(key, factory.create()));
        }
    }

    /** Registers an integer rule; every GameRules made afterwards holds it. */
    public static Key<IntegerValue> registerInt(String name, int defaultValue) {
        Key<IntegerValue> key = new Key<>(name);
        synchronized (RULES) {
            if (RULES.containsKey(key)) {
                throw new IllegalStateException("Duplicate game rule registration for " + name);
            }
            Factory<IntegerValue> factory = () -> new IntegerValue(defaultValue);
            RULES.put(key, factory);
        }
        return key;
    }

    @SuppressWarnings("unchecked")
    public synchronized <T extends Value<T>> T m_46170_(Key<T> key) {
        // A rule registered after this object was made is created here on first access, and an
        // unknown key throws; the game's GameRules fills its map once, when constructed, and gives
        // null for a key not in it.
        Value<?> value = values.get(key);
        if (value == null) {
            Factory<?> factory;
            synchronized (RULES) {
                factory = RULES.get(key);
            }
            if (factory == null) {
                throw new IllegalArgumentException("Tried to access invalid game rule " + key);
            }
            value = factory.create();
            values.put(key, value);
        }
        return (T) value;
    }

    public int m_46215_(Key<IntegerValue> key) {
        return m_46170_(key).get();
    }

    private interface Factory<T extends Value<T>> {
        T create();
    }

    public static final class Key<T extends Value<T>> {
        private final String id;

        Key(String id) {
            this.id = id;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Key<?> k && k.id.equals(id);
        }

        @Override
        public int hashCode() {
            return id.hashCode();
        }

        @Override
        public String toString() {
            return id;
        }
    }

    public abstract static class Value<T extends Value<T>> {
    }

    public static class IntegerValue extends Value<IntegerValue> {
        private int value;

        IntegerValue(int value) {
            this.value = value;
        }

        public int get() {
            return value;
        }

        /**
         * The server argument is ignored here; in the game, setting an integer rule also runs that
         * rule's change callback with the server.
         */
        public void m_151489_(int newValue, MinecraftServer server) {
            this.value = newValue;
        }

        @Override
        public String toString() {
            return Integer.toString(value);
        }
    }
}
