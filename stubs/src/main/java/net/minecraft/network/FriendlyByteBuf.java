// Plain stand-in for the game: written from the mod's callers, not the real thing.
package net.minecraft.network;

import java.nio.charset.StandardCharsets;

import io.netty.buffer.ByteBuf;

import net.minecraft.resources.ResourceLocation;

/** Packet bytes over a netty buffer: var ints, UTF-8 strings, ids, enums and long arrays. */
public class FriendlyByteBuf {
    private static final int MAX_STRING_LENGTH = 32767;

    private final ByteBuf source;

    public FriendlyByteBuf(ByteBuf source) {
        this.source = source;
    }

    public FriendlyByteBuf writeLong(long value) {
        source.writeLong(value);
        return this;
    }

    public long readLong() {
        return source.readLong();
    }

    private void writeVarInt(int value) {
        while ((value & ~0x7F) != 0) {
            source.writeByte((value & 0x7F) | 0x80);
            value >>>= 7;
        }
        source.writeByte(value);
    }

    private int readVarInt() {
        int result = 0;
        int shift = 0;
        byte b;
        do {
            b = source.readByte();
            result |= (b & 0x7F) << shift;
            shift += 7;
            if (shift > 35) {
                throw new IllegalStateException("VarInt too big");
            }
        } while ((b & 0x80) != 0);
        return result;
    }

    /**
     * This stub checks only the encoded byte count against 3 × 32767. The game also rejects text
     * longer than 32767 characters, and on reading it checks the decoded length too.
     */
    private void writeUtf(String text) {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        if (bytes.length > MAX_STRING_LENGTH * 3) {
            throw new IllegalStateException("String too big (was " + bytes.length + " bytes encoded)");
        }
        writeVarInt(bytes.length);
        source.writeBytes(bytes);
    }

    private String readUtf() {
        int length = readVarInt();
        if (length < 0 || length > MAX_STRING_LENGTH * 3 || length > source.readableBytes()) {
            throw new IllegalStateException("Bad string length " + length);
        }
        byte[] bytes = new byte[length];
        source.readBytes(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }

    public FriendlyByteBuf m_130085_(ResourceLocation location) {
        writeUtf(location.toString());
        return this;
    }

    public ResourceLocation m_130281_() {
        return ResourceLocation.parse(readUtf());
    }

    public FriendlyByteBuf m_130068_(Enum<?> value) {
        writeVarInt(value.ordinal());
        return this;
    }

    public <T extends Enum<T>> T m_130066_(Class<T> type) {
        return type.getEnumConstants()[readVarInt()];
    }

    public FriendlyByteBuf m_130091_(long[] values) {
        writeVarInt(values.length);
        for (long value : values) {
            source.writeLong(value);
        }
        return this;
    }

    public long[] m_178381_() {
        int length = readVarInt();
        if (length < 0 || length > source.readableBytes() / 8) {
            throw new IllegalStateException("LongArray with size " + length + " is bigger than allowed " + source.readableBytes() / 8);
        }
        long[] values = new long[length];
        for (int i = 0; i < length; i++) {
            values[i] = source.readLong();
        }
        return values;
    }
}
