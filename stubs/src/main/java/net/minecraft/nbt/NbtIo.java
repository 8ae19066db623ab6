// Plain stand-in for the game: written from the mod's callers, not the real thing.
package net.minecraft.nbt;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

/** Reads and writes a compound tag as a file: a plain big-endian binary form, written via a temporary file. */
public final class NbtIo {
    private static final int MAX_DEPTH = 512;

    private NbtIo() {
    }

    public static void write(CompoundTag tag, Path file) throws IOException {
        Path parent = file.toAbsolutePath().getParent();
        if (parent != null) {
            Files.createDirectories(parent);
        }
        Path temp = file.resolveSibling(file.getFileName() + ".tmp");
        try (OutputStream raw = Files.newOutputStream(temp);
             DataOutputStream out = new DataOutputStream(new BufferedOutputStream(raw))) {
            out.writeByte(Tag.TAG_COMPOUND);
            out.writeUTF("");
            tag.write(out);
        }
        Files.move(temp, file, StandardCopyOption.REPLACE_EXISTING);
    }

    public static CompoundTag read(Path file) throws IOException {
        try (InputStream raw = Files.newInputStream(file);
             DataInputStream in = new DataInputStream(new BufferedInputStream(raw))) {
            byte type = in.readByte();
            if (type != Tag.TAG_COMPOUND) {
                throw new IOException("Root tag must be a compound tag, got type " + type + " in " + file);
            }
            in.readUTF();
            return (CompoundTag) readPayload(in, type, 0);
        }
    }

    private static Tag readPayload(DataInput in, byte type, int depth) throws IOException {
        if (depth > MAX_DEPTH) {
            throw new IOException("Tried to read a tag nested deeper than " + MAX_DEPTH);
        }
        switch (type) {
            case Tag.TAG_LONG:
                return LongTag.m_128882_(in.readLong());
            case Tag.TAG_LONG_ARRAY: {
                int length = in.readInt();
                long[] data = new long[length];
                for (int i = 0; i < length; i++) {
                    data[i] = in.readLong();
                }
                return new LongArrayTag(data);
            }
            case Tag.TAG_LIST: {
                byte elementType = in.readByte();
                int size = in.readInt();
                ListTag list = new ListTag();
                for (int i = 0; i < size; i++) {
                    list.add(readPayload(in, elementType, depth + 1));
                }
                return list;
            }
            case Tag.TAG_COMPOUND: {
                CompoundTag compound = new CompoundTag();
                while (true) {
                    byte childType = in.readByte();
                    if (childType == Tag.TAG_END) {
                        return compound;
                    }
                    String name = in.readUTF();
                    compound.m_128365_(name, readPayload(in, childType, depth + 1));
                }
            }
            // Only long, list, compound and long array payloads are read in this stub. Any other
            // id throws here, while the game's reader also reads bytes, shorts, ints, floats,
            // doubles, strings and the byte and int arrays.
            default:
                throw new IOException("Unknown tag type " + type);
        }
    }
}
