// Plain stand-in for the game: written from the mod's callers, not the real thing.
package net.minecraft.world.level.dimension;

import java.nio.file.Path;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;

public class DimensionType {
    /** Storage folder of a dimension: the world folder for the overworld, else dimensions/<namespace>/<path> under it. */
    public static Path m_196975_(ResourceKey<Level> dimension, Path worldFolder) {
        if (dimension.equals(Level.f_46428_)) {
            return worldFolder;
        }
        ResourceLocation id = dimension.m_135782_();
        return worldFolder.resolve("dimensions").resolve(id.getNamespace()).resolve(id.getPath());
    }
}
