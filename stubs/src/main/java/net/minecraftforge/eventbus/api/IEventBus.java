// Plain stand-in for Forge: written from the mod's callers, not the real thing.
package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

/** An event bus: handlers are chosen by event type (supertypes included), priority and cancellation. */
public interface IEventBus {
    /**
     * An object registers its non-static {@link SubscribeEvent} methods; a {@code Class} registers its
     * static ones. Registering the same object or class twice is ignored.
     */
    void register(Object target);

    /** The event type is read from the consumer (a lambda, method reference or class). */
    <T extends Event> void addListener(Consumer<T> consumer);

    <T extends Event> void addListener(Class<T> eventType, Consumer<T> consumer);

    /** Runs the handlers of the event; returns whether the event ended cancelled. */
    boolean post(Event event);
}
