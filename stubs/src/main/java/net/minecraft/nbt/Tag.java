// Plain stand-in for the game: written from the mod's callers, not the real thing.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

/** A value in a tag tree. Type ids: 4 long, 9 list, 10 compound, 12 long array. */
public interface Tag {
    byte TAG_END = 0;
    byte TAG_LONG = 4;
    byte TAG_LIST = 9;
    byte TAG_COMPOUND = 10;
    byte TAG_LONG_ARRAY = 12;

    byte getId();

    /** Writes the payload (not the type id). */
    void write(DataOutput out) throws IOException;
}
