// Plain stand-in for the game: written from the mod's callers, not the real thing.
package net.minecraft.world.entity.ai.attributes;

/** One entity's value of an attribute. */
public class AttributeInstance {
    private double baseValue;

    public AttributeInstance(Attribute attribute) {
        this.baseValue = attribute.getDefaultValue();
    }

    public double getBaseValue() {
        return baseValue;
    }

    public void setBaseValue(double baseValue) {
        this.baseValue = baseValue;
    }

    /** The value in effect (there are no modifiers in the stand-in, so the base value). */
    public double getValue() {
        return baseValue;
    }
}
