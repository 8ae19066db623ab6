// Plain stand-in for the game: written from the mod's callers, not the real thing.
package net.minecraft.world.level.material;

/** The fluid part of a block state: none, water or lava. */
public final class FluidState {
    public static final FluidState EMPTY = new FluidState("empty");
    public static final FluidState WATER = new FluidState("water");
    public static final FluidState LAVA = new FluidState("lava");

    private final String name;

    private FluidState(String name) {
        this.name = name;
    }

    /** True when there is no fluid. */
    public boolean m_76178_() {
        return this == EMPTY;
    }

    @Override
    public String toString() {
        return "FluidState{" + name + "}";
    }
}
