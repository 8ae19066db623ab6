// Plain stand-in for the game: written for the stand-in's own working, not the real thing.
package net.minecraft.tags;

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
import java.util.Enumeration;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;

/**
 * Reads tags as the game reads a data pack's: data/<namespace>/tags/<directory>/<path>.json on the class
 * path is the tag <namespace>:<path>, its "values" ids of entries and "#"-prefixed ids of other tags.
 * Files of the same tag add up; an id the registry does not hold fails the load.
 */
public final class TagLoader {
    private TagLoader() {
    }

    public static <T> void load(Registry<T> registry, String directory) {
        Map<ResourceLocation, List<String>> files = new LinkedHashMap<>();
        try {
            Enumeration<URL> roots = TagLoader.class.getClassLoader().getResources("data");
            for (URL root : Collections.list(roots)) {
                read(root, "/tags/" + directory + "/", files);
            }
        } catch (IOException e) {
            throw new UncheckedIOException("Could not read tags/" + directory, e);
        }
        for (ResourceLocation id : files.keySet()) {
            TagKey<T> tag = TagKey.m_203882_(registry.key(), id);
            for (T value : resolve(registry, files, id, new HashSet<>())) {
                registry.addToTag(tag, value);
            }
        }
    }

    private static <T> List<T> resolve(Registry<T> registry, Map<ResourceLocation, List<String>> files,
                                       ResourceLocation id, Set<ResourceLocation> seen) {
        if (!seen.add(id)) {
            throw new IllegalStateException("Tag " + id + " refers to itself");
        }
        List<T> values = new ArrayList<>();
        for (String entry : files.get(id)) {
            if (entry.startsWith("#")) {
                ResourceLocation ref = ResourceLocation.parse(entry.substring(1));
                if (files.containsKey(ref)) {
                    values.addAll(resolve(registry, files, ref, seen));
                } else {
                    registry.getTag(TagKey.m_203882_(registry.key(), ref)).stream().map(Holder::m_203334_).forEach(values::add);
                }
            } else {
                T value = registry.m_7745_(ResourceLocation.parse(entry));
                if (value == null) {
                    throw new IllegalStateException("Tag " + id + " names " + entry + ", which " + registry + " does not hold");
                }
                values.add(value);
            }
        }
        seen.remove(id);
        return values;
    }

    private static void read(URL root, String marker, Map<ResourceLocation, List<String>> files) throws IOException {
        if (root.getProtocol().equals("jar")) {
            JarFile jar = ((JarURLConnection) root.openConnection()).getJarFile();
            for (JarEntry entry : Collections.list(jar.entries())) {
                if (!entry.isDirectory()) {
                    try (InputStream in = jar.getInputStream(entry)) {
                        add(entry.getName(), marker, in, files);
                    }
                }
            }
            return;
        }
        Path dir;
        try {
            dir = Path.of(root.toURI());
        } catch (URISyntaxException e) {
            throw new IOException(e);
        }
        try (Stream<Path> paths = Files.walk(dir)) {
            for (Path file : paths.filter(Files::isRegularFile).toList()) {
                try (InputStream in = Files.newInputStream(file)) {
                    add("data/" + dir.relativize(file).toString().replace('\\', '/'), marker, in, files);
                }
            }
        }
    }

    /** Adds the file's values when its name is data/<namespace><marker><path>.json. */
    private static void add(String name, String marker, InputStream in, Map<ResourceLocation, List<String>> files) {
        int at = name.indexOf(marker);
        if (!name.startsWith("data/") || at < 0 || !name.endsWith(".json") || name.indexOf('/', 5) != at) {
            return;
        }
        ResourceLocation id = ResourceLocation.fromNamespaceAndPath(name.substring(5, at),
                name.substring(at + marker.length(), name.length() - 5));
        List<String> values = files.computeIfAbsent(id, k -> new ArrayList<>());
        // Every file of a tag adds its entries here, and any "replace" field is ignored. The
        // game's loader instead lets a file with "replace": true drop the entries that earlier
        // packs gave the same tag.
        for (JsonElement value : JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8))
                .getAsJsonObject().getAsJsonArray("values")) {
            // Each entry must be a plain id string, and an object entry such as one with "id" and
            // "required" fields makes this call throw. The game accepts object entries and skips a
            // missing entry marked not required.
            values.add(value.getAsString());
        }
    }
}
