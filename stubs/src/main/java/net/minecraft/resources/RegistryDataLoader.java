// Plain stand-in for the game: written for the stand-in's own working, not the real thing.
package net.minecraft.resources;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.stream.Stream;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.levelgen.DensityFunction;
import net.minecraft.world.level.levelgen.DensityFunctions;
import net.minecraft.world.level.levelgen.NoiseGeneratorSettings;
import net.minecraft.world.level.levelgen.synth.NormalNoise;

/**
 * Reads worldgen data as the game reads a data pack's: data/<namespace>/<kind>/<path>.json on the class
 * path is the entry <namespace>:<path> (the first file on the class path wins).
 */
public final class RegistryDataLoader {
    private RegistryDataLoader() {
    }

    /** Every data/<namespace>/<kind>/**.json on the class path, by id. */
    public static Map<ResourceLocation, JsonElement> read(String kind) {
        Map<ResourceLocation, JsonElement> files = new LinkedHashMap<>();
        String marker = "/" + kind + "/";
        try {
            for (URL root : Collections.list(RegistryDataLoader.class.getClassLoader().getResources("data"))) {
                if (root.getProtocol().equals("jar")) {
                    var jar = ((JarURLConnection) root.openConnection()).getJarFile();
                    for (JarEntry entry : Collections.list(jar.entries())) {
                        if (!entry.isDirectory()) {
                            try (InputStream in = jar.getInputStream(entry)) {
                                add(entry.getName(), marker, in, files);
                            }
                        }
                    }
                    continue;
                }
                Path dir = Path.of(root.toURI());
                try (Stream<Path> paths = Files.walk(dir)) {
                    for (Path file : paths.filter(Files::isRegularFile).toList()) {
                        try (InputStream in = Files.newInputStream(file)) {
                            add("data/" + dir.relativize(file).toString().replace('\\', '/'), marker, in, files);
                        }
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException("Could not read " + kind, e);
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        return files;
    }

    private static void add(String name, String marker, InputStream in, Map<ResourceLocation, JsonElement> files) {
        int at = name.indexOf(marker);
        if (!name.startsWith("data/") || at < 0 || !name.endsWith(".json") || name.indexOf('/', 5) != at) {
            return;
        }
        ResourceLocation id = ResourceLocation.fromNamespaceAndPath(name.substring(5, at), name.substring(at + marker.length(), name.length() - 5));
        if (!files.containsKey(id)) {
            files.put(id, JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)));
        }
    }

    /**
     * Fills the noise, density function and noise settings registries from worldgen/noise,
     * worldgen/density_function and worldgen/noise_settings.
     */
    public static void loadWorldgen(RegistryAccess registries) {
        Registry<NormalNoise.NoiseParameters> noises = registries.m_175515_(Registries.NOISE);
        read("worldgen/noise").forEach((id, json) -> {
            JsonObject o = json.getAsJsonObject();
            List<Double> amplitudes = new ArrayList<>();
            o.getAsJsonArray("amplitudes").forEach(a -> amplitudes.add(a.getAsDouble()));
            noises.register(id, new NormalNoise.NoiseParameters(o.get("firstOctave").getAsInt(), amplitudes));
        });
        Registry<DensityFunction> functions = registries.m_175515_(Registries.f_257040_);
        Map<ResourceLocation, JsonElement> functionFiles = read("worldgen/density_function");
        Set<ResourceLocation> loading = new HashSet<>();
        for (ResourceLocation id : functionFiles.keySet()) {
            function(id, functionFiles, functions, noises, loading);
        }
        Registry<NoiseGeneratorSettings> settings = registries.m_175515_(Registries.NOISE_SETTINGS);
        read("worldgen/noise_settings").forEach((id, json) -> {
            JsonObject o = json.getAsJsonObject();
            JsonObject router = o.getAsJsonObject("noise_router");
            java.util.function.Function<String, DensityFunction> field = name -> {
                if (!router.has(name)) {
                    throw new IllegalArgumentException("Noise settings " + id + " lack noise_router." + name);
                }
                return DensityFunctions.fromJson(router.get(name), ref -> function(ref, functionFiles, functions, noises, loading),
                        ref -> noise(noises, ref));
            };
            // Only sea_level and seven router fields are read here. The game's noise settings also
            // hold the noise size, default block and fluid, surface rule, spawn target and feature
            // flags, and the game's router also has fields such as barrier, lava and the vein
            // functions.
            settings.register(id, new NoiseGeneratorSettings(o.get("sea_level").getAsInt(), new net.minecraft.world.level.levelgen.NoiseRouter(
                    field.apply("temperature"), field.apply("vegetation"), field.apply("continents"), field.apply("erosion"),
                    field.apply("depth"), field.apply("ridges"), field.apply("final_density"))));
        });
    }

    private static Holder<DensityFunction> function(ResourceLocation id, Map<ResourceLocation, JsonElement> files,
                                                    Registry<DensityFunction> functions, Registry<NormalNoise.NoiseParameters> noises,
                                                    Set<ResourceLocation> loading) {
        ResourceKey<DensityFunction> key = ResourceKey.m_135785_(Registries.f_257040_, id);
        var existing = functions.m_203636_(key);
        if (existing.isPresent()) {
            return existing.get();
        }
        if (!files.containsKey(id)) {
            throw new IllegalArgumentException("Unknown density function " + id);
        }
        if (!loading.add(id)) {
            throw new IllegalArgumentException("Density function " + id + " refers to itself");
        }
        DensityFunction function = DensityFunctions.fromJson(files.get(id), ref -> function(ref, files, functions, noises, loading),
                ref -> noise(noises, ref));
        loading.remove(id);
        return functions.register(key, function);
    }

    private static Holder<NormalNoise.NoiseParameters> noise(Registry<NormalNoise.NoiseParameters> noises, ResourceLocation id) {
        return noises.m_203636_(ResourceKey.m_135785_(Registries.NOISE, id))
                .orElseThrow(() -> new IllegalArgumentException("Unknown noise " + id));
    }
}
