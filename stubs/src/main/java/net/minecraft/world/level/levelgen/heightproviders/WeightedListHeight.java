// Plain stand-in for the game: written from the mod's callers, not the real thing.
package net.minecraft.world.level.levelgen.heightproviders;

import java.util.List;

public class WeightedListHeight extends HeightProvider {
    /** A provider with its weight. */
    public record Entry(HeightProvider provider, int weight) {
    }

    private final List<Entry> entries;

    public WeightedListHeight(List<Entry> entries) {
        this.entries = List.copyOf(entries);
    }

    @Override
    public String toString() {
        return "weighted" + entries;
    }
}
