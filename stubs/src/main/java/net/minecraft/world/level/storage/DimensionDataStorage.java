// Plain stand-in for the game: written from the mod's callers, not the real thing.
package net.minecraft.world.level.storage;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.world.level.saveddata.SavedData;

/** A level's saved data, one file per name: <dimension folder>/data/<name>.dat. */
public class DimensionDataStorage {
    private final Path dataFolder;
    private final Map<String, SavedData> cache = new LinkedHashMap<>();

    public DimensionDataStorage(Path dataFolder) {
        this.dataFolder = dataFolder;
    }

    public Path getDataFile(String name) {
        return dataFolder.resolve(name + ".dat");
    }

    /** The data under the name: cached, else loaded from its file, else made new. */
    @SuppressWarnings("unchecked")
    public synchronized <T extends SavedData> T m_164861_(Function<CompoundTag, T> loader, Supplier<T> factory, String name) {
        SavedData cached = cache.get(name);
        if (cached != null) {
            return (T) cached;
        }
        T data = load(loader, name);
        if (data == null) {
            data = factory.get();
        }
        cache.put(name, data);
        return data;
    }

    private <T extends SavedData> T load(Function<CompoundTag, T> loader, String name) {
        Path file = getDataFile(name);
        if (!Files.exists(file)) {
            return null;
        }
        try {
            return loader.apply(NbtIo.read(file).getCompound("data"));
        } catch (IOException e) {
            throw new UncheckedIOException("Could not load saved data " + file, e);
        }
    }

    /** Writes every dirty piece of data to its file. */
    public synchronized void save() {
        cache.forEach((name, data) -> data.save(getDataFile(name)));
    }
}
