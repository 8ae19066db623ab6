// Plain stand-in for Dynamic Trees: written from the mod's callers, not the real thing.
package com.ferreusveritas.dynamictrees.block.leaves;

/** The properties of one kind of dynamic leaves: the light they need to live. */
public class LeavesProperties {
    private final int lightRequirement;

    public LeavesProperties(int lightRequirement) {
        this.lightRequirement = lightRequirement;
    }

    public int getLightRequirement() {
        return lightRequirement;
    }
}
