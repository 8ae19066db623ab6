// Plain stand-in for Forge: written from the mod's callers, not the real thing.
package net.minecraftforge.common;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.UnmodifiableConfig;
import com.electronwill.nightconfig.core.file.FileNotFoundAction;
import com.electronwill.nightconfig.core.io.ParsingException;
import com.electronwill.nightconfig.core.io.WritingMode;
import com.electronwill.nightconfig.toml.TomlFormat;
import com.electronwill.nightconfig.toml.TomlParser;
import com.electronwill.nightconfig.toml.TomlWriter;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * A config layout built by {@link Builder}. {@link #load(Path)} reads the TOML file, keeps each entry its
 * check accepts, clamps a number outside its range to the nearer bound, drops from a list the elements its
 * validator refuses, puts the default back for a missing or refused entry (a list with nothing left), and
 * rewrites the file (defaults and comments) when anything had to be corrected or the file did not exist.
 */
public class ForgeConfigSpec {
    private static final Logger LOGGER = LogManager.getLogger();

    private final List<ConfigValue<?>> values;
    private final Map<List<String>, String> sectionComments;
    private volatile CommentedConfig config;

    private ForgeConfigSpec(List<ConfigValue<?>> values, Map<List<String>, String> sectionComments) {
        this.values = List.copyOf(values);
        this.sectionComments = Map.copyOf(sectionComments);
    }

    /**
     * Forge loads and corrects the file through its config tracker and watches it, reloading when
     * it is edited on disk. This stub reads the file only when load is called, so an edit made
     * later goes unseen until the next call.
     */
    public synchronized void load(Path file) {
        CommentedConfig read = null;
        if (Files.exists(file)) {
            try {
                read = new TomlParser().parse(file, FileNotFoundAction.THROW_ERROR);
            } catch (ParsingException e) {
                LOGGER.warn("Config file {} is not valid TOML ({}); writing it again with the defaults", file, e.getMessage());
            }
        }
        CommentedConfig out = CommentedConfig.of(LinkedHashMap::new, TomlFormat.instance());
        boolean corrected = read == null;
        Set<List<String>> known = new HashSet<>();
        for (ConfigValue<?> v : values) {
            known.add(v.path);
            Object raw = read == null ? null : valueAt(read, v.path);
            Object value = raw == null ? null : v.accept.apply(raw);
            if (value == null) {
                value = v.defaultValue;
                if (read != null) {
                    corrected = true;
                    LOGGER.warn("Config entry {} in {} is {}; using the default {}", String.join(".", v.path), file,
                            raw == null ? "missing" : "refused (" + raw + ")", value);
                }
            } else if (!(value instanceof Number n && raw instanceof Number r ? n.doubleValue() == r.doubleValue() : value.equals(raw))) {
                corrected = true;
                LOGGER.warn("Config entry {} in {} is {}; corrected to {}", String.join(".", v.path), file, raw, value);
            }
            out.set(v.path, value);
            if (v.comment != null) {
                out.setComment(v.path, v.comment);
                if (read != null && !v.comment.equals(commentAt(read, v.path))) {
                    corrected = true;
                }
            }
        }
        sectionComments.forEach(out::setComment);
        if (read != null && !known.containsAll(leafPaths(read, new ArrayList<>(), new ArrayList<>()))) {
            corrected = true;
            LOGGER.warn("Config file {} has entries the config does not define; removing them", file);
        }
        if (corrected) {
            try {
                if (file.getParent() != null) {
                    Files.createDirectories(file.getParent());
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            new TomlWriter().write(out, file, WritingMode.REPLACE);
        }
        config = out;
    }

    private static Object valueAt(UnmodifiableConfig config, List<String> path) {
        try {
            Object value = config.get(path);
            return value instanceof UnmodifiableConfig ? null : value;
        } catch (RuntimeException e) {
            return null; // a parent of the path holds a plain value
        }
    }

    private static String commentAt(CommentedConfig config, List<String> path) {
        try {
            return config.getComment(path);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static List<List<String>> leafPaths(UnmodifiableConfig config, List<String> prefix, List<List<String>> out) {
        for (UnmodifiableConfig.Entry e : config.entrySet()) {
            List<String> path = new ArrayList<>(prefix);
            path.add(e.getKey());
            if (e.getValue() instanceof UnmodifiableConfig sub) {
                leafPaths(sub, path, out);
            } else {
                out.add(path);
            }
        }
        return out;
    }

    public static class Builder {
        private final List<String> currentPath = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private final Map<List<String>, String> sectionComments = new LinkedHashMap<>();
        private String comment;

        public Builder push(String path) {
            currentPath.addAll(Arrays.asList(path.split("\\.")));
            if (comment != null) {
                sectionComments.put(List.copyOf(currentPath), comment);
                comment = null;
            }
            return this;
        }

        public Builder pop() {
            if (currentPath.isEmpty()) {
                throw new IllegalArgumentException("pop() without a matching push()");
            }
            currentPath.remove(currentPath.size() - 1);
            return this;
        }

        public Builder comment(String... lines) {
            comment = String.join("\n", lines);
            return this;
        }

        public <T> ConfigValue<List<? extends T>> defineList(String path, List<? extends T> defaultValue, Predicate<Object> elementValidator) {
            Function<Object, Object> accept = raw -> raw instanceof List<?> list && list.stream().anyMatch(elementValidator)
                    ? list.stream().filter(elementValidator).toList() : null;
            return add(new ConfigValue<>(path(path), List.copyOf(defaultValue), accept, comment));
        }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            Function<Object, Object> accept = raw -> raw instanceof Integer || raw instanceof Long || raw instanceof Short || raw instanceof Byte
                    ? (int) Math.max(min, Math.min(max, ((Number) raw).longValue())) : null;
            return add(new IntValue(path(path), defaultValue, accept, withRange(min, max)));
        }

        public DoubleValue defineInRange(String path, double defaultValue, double min, double max) {
            Function<Object, Object> accept = raw -> raw instanceof Number n && !Double.isNaN(n.doubleValue())
                    ? Math.max(min, Math.min(max, n.doubleValue())) : null;
            return add(new DoubleValue(path(path), defaultValue, accept, withRange(min, max)));
        }

        private String withRange(Object min, Object max) {
            String range = "Range: " + min + " ~ " + max;
            return comment == null ? range : comment + "\n" + range;
        }

        private List<String> path(String name) {
            List<String> path = new ArrayList<>(currentPath);
            path.addAll(Arrays.asList(name.split("\\.")));
            return List.copyOf(path);
        }

        private <V extends ConfigValue<?>> V add(V added) {
            ConfigValue<?> value = added;
            for (ConfigValue<?> v : values) {
                if (v.path.equals(value.path)) {
                    throw new IllegalArgumentException("Config entry " + String.join(".", value.path) + " is defined twice");
                }
            }
            if (value.accept.apply(value.defaultValue) == null) {
                throw new IllegalArgumentException("Default of config entry " + String.join(".", value.path) + " fails its own check");
            }
            values.add(value);
            comment = null;
            return added;
        }

        public ForgeConfigSpec build() {
            ForgeConfigSpec spec = new ForgeConfigSpec(values, sectionComments);
            values.forEach(v -> v.spec = spec);
            return spec;
        }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        private final List<String> path;
        private final T defaultValue;
        private final Function<Object, Object> accept;
        private final String comment;
        private ForgeConfigSpec spec;

        ConfigValue(List<String> path, T defaultValue, Function<Object, Object> accept, String comment) {
            this.path = path;
            this.defaultValue = Objects.requireNonNull(defaultValue);
            this.accept = accept;
            this.comment = comment;
        }

        @Override
        @SuppressWarnings("unchecked")
        public T get() {
            CommentedConfig loaded = spec == null ? null : spec.config;
            if (loaded == null) {
                throw new IllegalStateException("Cannot get config value before config is loaded");
            }
            return (T) loaded.get(path);
        }

        /** Changes the value in the loaded config (the file keeps its own until it is written again). */
        public void set(T value) {
            CommentedConfig loaded = spec == null ? null : spec.config;
            if (loaded == null) {
                throw new IllegalStateException("Cannot set config value before config is loaded");
            }
            loaded.set(path, value);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(List<String> path, Integer defaultValue, Function<Object, Object> accept, String comment) {
            super(path, defaultValue, accept, comment);
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(List<String> path, Double defaultValue, Function<Object, Object> accept, String comment) {
            super(path, defaultValue, accept, comment);
        }
    }
}
