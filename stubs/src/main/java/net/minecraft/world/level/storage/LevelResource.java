// Plain stand-in for the game: written from the mod's callers, not the real thing.
package net.minecraft.world.level.storage;

/** A path within the world folder. */
public final class LevelResource {
    /** The world folder itself. */
    public static final LevelResource f_78182_ = new LevelResource(".");

    private final String id;

    public LevelResource(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    @Override
    public String toString() {
        return "/" + id;
    }
}
