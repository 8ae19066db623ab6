// Plain stand-in for the game: written from the mod's callers, not the real thing.
package net.minecraft.world.level.levelgen.heightproviders;

import net.minecraft.world.level.levelgen.VerticalAnchor;

public class ConstantHeight extends HeightProvider {
    private final VerticalAnchor value;

    public ConstantHeight(VerticalAnchor value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value.toString();
    }
}
