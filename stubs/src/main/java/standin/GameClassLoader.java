// Plain stand-in for the game's launcher: the system class loader that applies the mod's mixins.
package standin;

import java.io.IOException;
import java.io.InputStream;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;

/**
 * Installed with -Djava.system.class.loader. Defines the game's, the mod's and the tests' classes itself,
 * from class-path bytes passed through the mixin transformer; libraries, the JDK and test runners go to
 * the parent. Boots sponge-mixin with the mod's config before the first class it defines.
 */
public class GameClassLoader extends ClassLoader {
    private static final String[] PARENT_FIRST = {
        "java.", "javax.", "jdk.", "sun.", "com.sun.", "org.xml.", "org.w3c.", "standin.",
        "org.spongepowered.", "org.objectweb.asm.", "com.google.", "it.unimi.", "org.joml.", "org.apache.",
        "org.slf4j.", "io.netty.", "com.electronwill.", "org.junit.", "org.opentest4j.", "org.apiguardian.",
        "javax.annotation.", "kotlin."
    };
    private static boolean booted;

    static {
        registerAsParallelCapable();
    }

    public GameClassLoader(ClassLoader parent) {
        super(parent);
    }

    static byte[] readBytes(String name) throws IOException {
        try (InputStream in = GameClassLoader.class.getClassLoader()
                .getResourceAsStream(name.replace('.', '/') + ".class")) {
            return in == null ? null : in.readAllBytes();
        }
    }

    private static synchronized void boot() {
        if (booted) {
            return;
        }
        booted = true;
        MixinBootstrap.init();
        Mixins.addConfiguration("velvavex.mixins.json");
        MixinHost.gotoDefaultPhase();
        // The mixin side is always CLIENT here, so mixins limited to the server side never apply,
        // even where the real launcher would set the side from the distribution it runs, such as
        // SERVER on a dedicated server.
        MixinEnvironment.getCurrentEnvironment().setSide(MixinEnvironment.Side.CLIENT);
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        for (String prefix : PARENT_FIRST) {
            if (name.startsWith(prefix) && !name.startsWith("org.spongepowered.asm.synthetic.")) {
                return super.loadClass(name, resolve);
            }
        }
        synchronized (getClassLoadingLock(name)) {
            Class<?> loaded = findLoadedClass(name);
            if (loaded == null) {
                loaded = define(name);
            }
            if (resolve) {
                resolveClass(loaded);
            }
            return loaded;
        }
    }

    private Class<?> define(String name) throws ClassNotFoundException {
        byte[] bytes;
        try {
            bytes = readBytes(name);
        } catch (IOException e) {
            throw new ClassNotFoundException(name, e);
        }
        boot();
        MixinEnvironment environment = MixinEnvironment.getCurrentEnvironment();
        if (bytes == null) {
            bytes = MixinHost.transformer.generateClass(environment, name);
            if (bytes == null) {
                return super.loadClass(name, false);
            }
        } else {
            bytes = MixinHost.transformer.transformClassBytes(name, name, bytes);
        }
        return defineClass(name, bytes, 0, bytes.length);
    }
}
