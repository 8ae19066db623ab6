// Plain stand-in for Forge: written from the mod's callers, not the real thing.
package net.minecraftforge.fml;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.lang.reflect.InvocationTargetException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.RegisterEvent;

/**
 * Loads the mods on the class path as the stand-in game's start (and the tests) ask:
 * every META-INF/mods.toml names its modIds; the class files under the same class-path root are read
 * with ASM (no class is loaded) for {@code @Mod} and {@code @Mod.EventBusSubscriber}. Then, in order:
 * construct each {@code @Mod} class with a new {@link FMLJavaModLoadingContext} and register its
 * subscribers (client side: an annotation's Dist list must hold CLIENT), post a {@link RegisterEvent} on
 * each mod bus (DeferredRegisters register there; so do the loaded stand-in mods), load each registered
 * config from the config folder (system property {@code standin.configDir}, default {@code config}), post
 * {@link FMLCommonSetupEvent} on each mod bus and run the work it enqueued on the calling thread.
 */
public final class ModLoader {
    private static final Logger LOGGER = LogManager.getLogger();
    private static final String MOD = "Lnet/minecraftforge/fml/common/Mod;";
    private static final String SUBSCRIBER = "Lnet/minecraftforge/fml/common/Mod$EventBusSubscriber;";

    private static final Map<String, FMLJavaModLoadingContext> CONTEXTS = Collections.synchronizedMap(new LinkedHashMap<>());
    private static boolean loaded;

    private record Subscriber(String className, String modId, Set<String> dists, String bus) {
    }

    private record Root(Path path, List<String> modIds, Map<String, String> modClasses, List<Subscriber> subscribers) {
    }

    private ModLoader() {
    }

    /** Loads every mod once; later calls do nothing. */
    public static synchronized void loadMods() {
        if (loaded) {
            return;
        }
        loaded = true;
        ClassLoader loader = ClassLoader.getSystemClassLoader();
        List<Root> roots = findRoots(loader);
        roots.forEach(r -> r.modIds().forEach(ModList.get()::add));

        for (Root root : roots) {
            for (String modId : root.modIds()) {
                construct(root, modId, loader);
            }
        }
        for (FMLJavaModLoadingContext context : contexts()) {
            // Forge posts one RegisterEvent for each registry, each carrying that registry's key.
            // This stub instead posts a single RegisterEvent, built with no arguments, on each mod
            // bus in construction order.
            context.getModEventBus().post(new RegisterEvent());
        }
        if (ModList.get().isLoaded("allurement")) {
            allurement.AllurementEnchantments.register();
        }
        // Every config type, SERVER included, is loaded here once at start, from one folder. Forge
        // loads SERVER configs for each world, from that world's serverconfig folder, when a
        // server starts.
        Path configDir = Path.of(System.getProperty("standin.configDir", "config"));
        for (FMLJavaModLoadingContext context : contexts()) {
            for (ModConfig config : context.getConfigs()) {
                config.load(configDir);
            }
        }
        Queue<Runnable> work = new ArrayDeque<>();
        for (FMLJavaModLoadingContext context : contexts()) {
            // Forge dispatches FMLCommonSetupEvent to mods in parallel and then runs the enqueued
            // work on the main thread. Here each bus is posted in turn on the calling thread. All
            // queued work then runs in enqueue order after the last post, including work that
            // earlier work enqueues.
            context.getModEventBus().post(new FMLCommonSetupEvent(work::add));
        }
        for (Runnable r = work.poll(); r != null; r = work.poll()) {
            r.run();
        }
    }

    private static List<FMLJavaModLoadingContext> contexts() {
        synchronized (CONTEXTS) {
            return new ArrayList<>(CONTEXTS.values());
        }
    }

    private static void construct(Root root, String modId, ClassLoader loader) {
        String className = root.modClasses().get(modId);
        if (className == null) {
            throw new IllegalStateException("No @Mod(\"" + modId + "\") class under " + root.path());
        }
        LOGGER.info("Constructing mod {} ({})", modId, className);
        FMLJavaModLoadingContext context = new FMLJavaModLoadingContext(modId);
        CONTEXTS.put(modId, context);
        try {
            Class<?> modClass = Class.forName(className, true, loader);
            try {
                modClass.getDeclaredConstructor(FMLJavaModLoadingContext.class).newInstance(context);
            } catch (NoSuchMethodException e) {
                modClass.getDeclaredConstructor().newInstance();
            }
        } catch (InvocationTargetException e) {
            throw new RuntimeException("Mod " + modId + " failed to construct", e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Mod " + modId + " could not be constructed", e);
        }
        for (Subscriber s : root.subscribers()) {
            String owner = s.modId().isEmpty() ? root.modIds().get(0) : s.modId();
            // The running side is fixed to CLIENT in this stub, whereas Forge compares the Dist
            // list with the side actually running. A null list means the class file holds no
            // value, so the default (which includes CLIENT) applies and the subscriber passes.
            if (!owner.equals(modId) || (s.dists() != null && !s.dists().contains("CLIENT"))) {
                continue;
            }
            IEventBus bus = "MOD".equals(s.bus()) ? context.getModEventBus() : MinecraftForge.EVENT_BUS;
            try {
                bus.register(Class.forName(s.className(), true, loader));
            } catch (ClassNotFoundException e) {
                throw new RuntimeException("Subscriber " + s.className() + " of mod " + modId + " not found", e);
            }
        }
    }

    private static List<Root> findRoots(ClassLoader loader) {
        Set<Path> paths = new LinkedHashSet<>();
        Map<Path, List<String>> modIds = new LinkedHashMap<>();
        try {
            Enumeration<URL> tomls = loader.getResources("META-INF/mods.toml");
            while (tomls.hasMoreElements()) {
                URL url = tomls.nextElement();
                Path root = rootOf(url);
                if (paths.add(root)) {
                    modIds.put(root, readModIds(url));
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        List<Root> roots = new ArrayList<>();
        for (Path path : paths) {
            Root root = new Root(path, modIds.get(path), new LinkedHashMap<>(), new ArrayList<>());
            scan(root);
            root.subscribers().sort(java.util.Comparator.comparing(Subscriber::className));
            roots.add(root);
        }
        return roots;
    }

    private static Path rootOf(URL url) throws IOException {
        try {
            if ("jar".equals(url.getProtocol())) {
                return Path.of(((JarURLConnection) url.openConnection()).getJarFileURL().toURI());
            }
            return Path.of(url.toURI()).getParent().getParent();
        } catch (URISyntaxException e) {
            throw new IOException("Bad class-path URL " + url, e);
        }
    }

    private static List<String> readModIds(URL url) throws IOException {
        try (Reader in = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
            Config toml = new TomlParser().parse(in);
            List<String> ids = new ArrayList<>();
            Object mods = toml.get("mods");
            if (mods instanceof List<?> list) {
                for (Object mod : list) {
                    if (mod instanceof Config c && c.get("modId") instanceof String id) {
                        ids.add(id);
                    }
                }
            }
            if (ids.isEmpty()) {
                throw new IOException(url + " names no modId under [[mods]]");
            }
            return ids;
        }
    }

    private static void scan(Root root) {
        try {
            if (Files.isDirectory(root.path())) {
                try (Stream<Path> files = Files.walk(root.path())) {
                    for (Path f : (Iterable<Path>) files.filter(p -> p.toString().endsWith(".class"))::iterator) {
                        try (InputStream in = Files.newInputStream(f)) {
                            read(root, in);
                        }
                    }
                }
            } else {
                try (JarFile jar = new JarFile(root.path().toFile())) {
                    for (JarEntry e : Collections.list(jar.entries())) {
                        if (e.getName().endsWith(".class")) {
                            try (InputStream in = jar.getInputStream(e)) {
                                read(root, in);
                            }
                        }
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot scan " + root.path(), e);
        }
    }

    private static void read(Root root, InputStream in) throws IOException {
        new ClassReader(in.readAllBytes()).accept(new ClassVisitor(Opcodes.ASM9) {
            private String className;

            @Override
            public void visit(int version, int access, String name, String signature, String superName, String[] interfaces) {
                className = name.replace('/', '.');
            }

            @Override
            public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
                if (MOD.equals(descriptor)) {
                    return new AnnotationVisitor(Opcodes.ASM9) {
                        @Override
                        public void visit(String name, Object value) {
                            if ("value".equals(name)) {
                                root.modClasses().put((String) value, className);
                            }
                        }
                    };
                }
                if (!SUBSCRIBER.equals(descriptor)) {
                    return null;
                }
                String[] modId = {""};
                String[] bus = {"FORGE"};
                Set<String>[] dists = new Set[1];
                return new AnnotationVisitor(Opcodes.ASM9) {
                    @Override
                    public void visit(String name, Object value) {
                        if ("modid".equals(name)) {
                            modId[0] = (String) value;
                        }
                    }

                    @Override
                    public void visitEnum(String name, String enumDescriptor, String value) {
                        if ("bus".equals(name)) {
                            bus[0] = value;
                        }
                    }

                    @Override
                    public AnnotationVisitor visitArray(String name) {
                        if (!"value".equals(name)) {
                            return null;
                        }
                        dists[0] = new HashSet<>();
                        return new AnnotationVisitor(Opcodes.ASM9) {
                            @Override
                            public void visitEnum(String n, String enumDescriptor, String value) {
                                dists[0].add(value);
                            }
                        };
                    }

                    @Override
                    public void visitEnd() {
                        root.subscribers().add(new Subscriber(className, modId[0], dists[0], bus[0]));
                    }
                };
            }
        }, ClassReader.SKIP_CODE | ClassReader.SKIP_DEBUG | ClassReader.SKIP_FRAMES);
    }
}
