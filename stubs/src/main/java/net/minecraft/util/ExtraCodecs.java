// Plain stand-in for the game: written from the mod's callers, not the real thing.
package net.minecraft.util;

import com.mojang.serialization.Codec;

/** More codecs. */
public final class ExtraCodecs {
    /** A non-negative int. */
    public static final Codec<Integer> f_144628_ = Codec.intRange(0, Integer.MAX_VALUE);

    private ExtraCodecs() {
    }
}
