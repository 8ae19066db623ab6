// Plain stand-in for the game: written from the mod's callers, not the real thing.
package net.minecraft.core;

import java.util.Iterator;
import java.util.List;

/** A list of holders, e.g. the structures a locate searches for. */
public final class HolderSet<T> implements Iterable<Holder<T>> {
    private final List<Holder<T>> contents;

    private HolderSet(List<Holder<T>> contents) {
        this.contents = List.copyOf(contents);
    }

    public static <T> HolderSet<T> direct(List<? extends Holder<T>> holders) {
        return new HolderSet<>(List.copyOf(holders));
    }

    @Override
    public Iterator<Holder<T>> iterator() {
        return contents.iterator();
    }
}
