// Plain stand-in for Forge: written from the mod's callers, not the real thing.
package net.minecraftforge.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Consumer;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/** The bus: listeners kept in registration order, chosen per post by event type, then sorted by priority. */
public final class EventBus implements IEventBus {
    private record Listener(Class<?> eventType, EventPriority priority, boolean receiveCanceled, long order,
                            Consumer<Event> handler) {
    }

    private static final Comparator<Listener> ORDER =
            Comparator.comparing(Listener::priority).thenComparingLong(Listener::order);

    private final String name;
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private final Map<Object, Boolean> registered = Collections.synchronizedMap(new IdentityHashMap<>());
    private final AtomicLong counter = new AtomicLong();

    public EventBus(String name) {
        this.name = name;
    }

    @Override
    public void register(Object target) {
        if (registered.putIfAbsent(target, Boolean.TRUE) != null) {
            return;
        }
        boolean isClass = target instanceof Class<?>;
        Class<?> type = isClass ? (Class<?>) target : target.getClass();
        List<Method> handlers = new ArrayList<>();
        Set<String> seen = new HashSet<>();
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            // Declared methods of any access, on the class and each superclass, are picked up
            // here. Forge's bus looks only at public methods, so a non-public handler that runs
            // with this stub is not registered in the game.
            for (Method m : c.getDeclaredMethods()) {
                if (!m.isAnnotationPresent(SubscribeEvent.class)) {
                    continue;
                }
                String key = m.getName() + java.util.Arrays.toString(m.getParameterTypes());
                if (!seen.add(key)) {
                    continue; // overridden in a subclass already seen
                }
                boolean isStatic = Modifier.isStatic(m.getModifiers());
                if (isClass != isStatic) {
                    registered.remove(target);
                    throw new IllegalArgumentException("@SubscribeEvent method " + m + (isClass
                            ? " must be static: register() was given a class"
                            : " must not be static: register() was given an instance"));
                }
                if (m.getParameterCount() != 1 || !Event.class.isAssignableFrom(m.getParameterTypes()[0])) {
                    registered.remove(target);
                    throw new IllegalArgumentException("@SubscribeEvent method " + m + " must take exactly one Event parameter");
                }
                handlers.add(m);
            }
        }
        for (Method m : handlers) {
            m.setAccessible(true);
            SubscribeEvent sub = m.getAnnotation(SubscribeEvent.class);
            Object receiver = isClass ? null : target;
            add(m.getParameterTypes()[0], sub.priority(), sub.receiveCanceled(), event -> invoke(m, receiver, event));
        }
    }

    @Override
    public <T extends Event> void addListener(Consumer<T> consumer) {
        addListener(ListenerTypes.eventTypeOf(consumer), consumer);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(Class<T> eventType, Consumer<T> consumer) {
        if (!Event.class.isAssignableFrom(eventType)) {
            throw new IllegalArgumentException("Not an event type: " + eventType.getName());
        }
        add(eventType, EventPriority.NORMAL, false, event -> ((Consumer<Event>) (Consumer<?>) consumer).accept(event));
    }

    private void add(Class<?> eventType, EventPriority priority, boolean receiveCanceled, Consumer<Event> handler) {
        listeners.add(new Listener(eventType, priority, receiveCanceled, counter.getAndIncrement(), handler));
    }

    @Override
    public boolean post(Event event) {
        List<Listener> matching = new ArrayList<>();
        for (Listener l : listeners) {
            if (l.eventType().isInstance(event)) {
                matching.add(l);
            }
        }
        matching.sort(ORDER);
        for (Listener l : matching) {
            if (event.isCanceled() && !l.receiveCanceled()) {
                continue;
            }
            l.handler().accept(event);
        }
        return event.isCanceled();
    }

    private static void invoke(Method m, Object receiver, Event event) {
        try {
            m.invoke(receiver, event);
        } catch (InvocationTargetException e) {
            throw EventBus.<RuntimeException>sneaky(e.getCause());
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    @SuppressWarnings("unchecked")
    private static <X extends Throwable> X sneaky(Throwable t) throws X {
        throw (X) t;
    }

    @Override
    public String toString() {
        return "EventBus[" + name + "]";
    }
}
