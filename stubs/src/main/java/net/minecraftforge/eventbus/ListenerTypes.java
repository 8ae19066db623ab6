// Plain stand-in for Forge: written from the mod's callers, not the real thing.
package net.minecraftforge.eventbus;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Consumer;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Handle;
import org.objectweb.asm.Label;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;

/**
 * Finds the event type of a listener given as a bare {@code Consumer}.
 * A class implementing {@code Consumer<E>} is read through its generic interfaces. A lambda or method
 * reference is a hidden class with no generic information: its host class's bytecode is read instead,
 * where each {@code invokedynamic} that builds a {@code Consumer} names the instantiated method type
 * {@code (E)V}. Candidates are narrowed by the lambda's captured values and, if still ambiguous, by the
 * calling method and line.
 */
final class ListenerTypes {
    private record Candidate(String method, String desc, int line, List<String> captured, String eventType) {
    }

    private ListenerTypes() {
    }

    @SuppressWarnings("unchecked")
    static <T> Class<T> eventTypeOf(Consumer<?> consumer) {
        Class<?> type = consumer.getClass();
        Class<?> fromGenerics = fromGenerics(type, new HashMap<>());
        if (fromGenerics != null) {
            return (Class<T>) fromGenerics;
        }
        int lambda = type.getName().indexOf("$$Lambda");
        if (lambda < 0) {
            // A listener whose event type cannot be worked out ends in IllegalArgumentException,
            // both here and at the ambiguous-candidate check below. Forge's bus throws
            // IllegalStateException when it fails to resolve a consumer's event type.
            throw new IllegalArgumentException("Cannot tell the event type of listener " + type.getName()
                    + "; use addListener(Class, Consumer)");
        }
        String host = type.getName().substring(0, lambda);
        List<Candidate> candidates = scan(type.getClassLoader(), host);
        List<String> captured = new ArrayList<>();
        for (Field f : type.getDeclaredFields()) {
            if (!Modifier.isStatic(f.getModifiers())) {
                captured.add(org.objectweb.asm.Type.getType(f.getType()).getClassName());
            }
        }
        captured.sort(null);
        candidates.removeIf(c -> !c.captured().equals(captured));
        String event = unique(candidates);
        if (event == null) {
            Optional<StackWalker.StackFrame> caller = StackWalker.getInstance().walk(s -> s
                    .filter(f -> !f.getClassName().startsWith("net.minecraftforge.eventbus."))
                    .findFirst());
            if (caller.isPresent() && caller.get().getClassName().equals(host)) {
                StackWalker.StackFrame f = caller.get();
                candidates.removeIf(c -> !(c.method().equals(f.getMethodName())
                        && c.desc().equals(f.getDescriptor()) && c.line() == f.getLineNumber()));
                event = unique(candidates);
            }
        }
        if (event == null) {
            throw new IllegalArgumentException("Cannot tell the event type of listener " + type.getName()
                    + " from " + host + "; use addListener(Class, Consumer)");
        }
        try {
            return (Class<T>) Class.forName(event, false, type.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException("Event type " + event + " of listener " + type.getName() + " not found", e);
        }
    }

    private static String unique(List<Candidate> candidates) {
        Set<String> types = new LinkedHashSet<>();
        candidates.forEach(c -> types.add(c.eventType()));
        return types.size() == 1 ? types.iterator().next() : null;
    }

    private static Class<?> fromGenerics(Class<?> type, Map<TypeVariable<?>, Type> bound) {
        if (type == null || type == Object.class) {
            return null;
        }
        List<Type> supers = new ArrayList<>(List.of(type.getGenericInterfaces()));
        if (type.getGenericSuperclass() != null) {
            supers.add(type.getGenericSuperclass());
        }
        for (Type s : supers) {
            if (!(s instanceof ParameterizedType p)) {
                Class<?> found = s instanceof Class<?> c ? fromGenerics(c, bound) : null;
                if (found != null) {
                    return found;
                }
                continue;
            }
            Class<?> raw = (Class<?>) p.getRawType();
            Type[] args = p.getActualTypeArguments();
            if (raw == Consumer.class) {
                Type arg = args[0];
                while (arg instanceof TypeVariable<?> v && bound.containsKey(v)) {
                    arg = bound.get(v);
                }
                if (arg instanceof Class<?> c) {
                    return c;
                }
                if (arg instanceof ParameterizedType pa) {
                    return (Class<?>) pa.getRawType();
                }
                return null;
            }
            Map<TypeVariable<?>, Type> next = new HashMap<>(bound);
            TypeVariable<?>[] vars = raw.getTypeParameters();
            for (int i = 0; i < vars.length && i < args.length; i++) {
                next.put(vars[i], args[i]);
            }
            Class<?> found = fromGenerics(raw, next);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static List<Candidate> scan(ClassLoader loader, String host) {
        String resource = host.replace('.', '/') + ".class";
        byte[] bytes;
        try (InputStream in = loader == null ? ClassLoader.getSystemResourceAsStream(resource) : loader.getResourceAsStream(resource)) {
            if (in == null) {
                throw new IllegalArgumentException("Cannot read " + resource + " to find a listener's event type");
            }
            bytes = in.readAllBytes();
        } catch (IOException e) {
            throw new IllegalArgumentException("Cannot read " + resource, e);
        }
        List<Candidate> out = new ArrayList<>();
        new ClassReader(bytes).accept(new ClassVisitor(Opcodes.ASM9) {
            @Override
            public MethodVisitor visitMethod(int access, String name, String descriptor, String signature, String[] exceptions) {
                return new MethodVisitor(Opcodes.ASM9) {
                    private int line = -1;

                    @Override
                    public void visitLineNumber(int number, Label start) {
                        line = number;
                    }

                    @Override
                    public void visitInvokeDynamicInsn(String indyName, String indyDesc, Handle bsm, Object... args) {
                        org.objectweb.asm.Type factory = org.objectweb.asm.Type.getMethodType(indyDesc);
                        if (!bsm.getOwner().equals("java/lang/invoke/LambdaMetafactory")
                                || !factory.getReturnType().getClassName().equals(Consumer.class.getName())
                                || args.length < 3 || !(args[2] instanceof org.objectweb.asm.Type instantiated)
                                || instantiated.getArgumentTypes().length != 1) {
                            return;
                        }
                        List<String> captured = new ArrayList<>();
                        for (org.objectweb.asm.Type t : factory.getArgumentTypes()) {
                            captured.add(t.getClassName());
                        }
                        captured.sort(null);
                        out.add(new Candidate(name, descriptor, line, captured,
                                instantiated.getArgumentTypes()[0].getClassName()));
                    }
                };
            }
        }, ClassReader.SKIP_FRAMES);
        return out;
    }
}
