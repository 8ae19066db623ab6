// Plain stand-in for the game: written from the mod's callers, not the real thing.
package net.minecraft.world.entity.ai.attributes;

/** A kind of number a living entity has (follow range ...), with the value it starts at. */
public class Attribute {
    private final String name;
    private final double defaultValue;

    public Attribute(String name, double defaultValue) {
        this.name = name;
        this.defaultValue = defaultValue;
    }

    public double getDefaultValue() {
        return defaultValue;
    }

    @Override
    public String toString() {
        return name;
    }
}
