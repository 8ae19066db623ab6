// Plain stand-in for the game: written from the mod's callers, not the real thing.
package net.minecraft.world.level.block.state.properties;

import java.util.List;

/** A true/false property; false by default. */
public final class BooleanProperty extends Property<Boolean> {
    private static final List<Boolean> VALUES = List.of(false, true);

    private BooleanProperty(String name) {
        super(name, Boolean.class);
    }

    public static BooleanProperty create(String name) {
        return new BooleanProperty(name);
    }

    @Override
    public List<Boolean> getPossibleValues() {
        return VALUES;
    }
}
