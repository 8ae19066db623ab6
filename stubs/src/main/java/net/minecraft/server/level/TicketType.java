// Plain stand-in for the game: written from the mod's callers, not the real thing.
package net.minecraft.server.level;

import net.minecraft.world.level.ChunkPos;

/** A kind of chunk ticket; the value identifies the ticket. */
public final class TicketType<T> {
    /** A ticket that forces a chunk to stay loaded; its value is the chunk's position. */
    public static final TicketType<ChunkPos> f_9445_ = new TicketType<>("forced");

    private final String name;

    private TicketType(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
