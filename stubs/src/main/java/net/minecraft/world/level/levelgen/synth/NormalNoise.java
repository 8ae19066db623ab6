// Plain stand-in for the game: written from the mod's callers, not the real thing.
package net.minecraft.world.level.levelgen.synth;

public class NormalNoise {
    public static final class NoiseParameters {
    }
}
