// Plain stand-in for the game: written from the mod's callers, not the real thing.
package net.minecraft.world.level.levelgen.feature.configurations;

import java.util.OptionalInt;

public class TreeConfiguration implements FeatureConfiguration {
    /** Size limits of the tree. */
    public final MinimumSize f_68191_;

    public TreeConfiguration(MinimumSize size) {
        this.f_68191_ = size;
    }

    public static class MinimumSize {
        private final OptionalInt minClippedHeight;

        public MinimumSize(OptionalInt minClippedHeight) {
            this.minClippedHeight = minClippedHeight;
        }

        /** Optional minimum clipped height. */
        public OptionalInt m_68295_() {
            return this.minClippedHeight;
        }
    }
}
