// Plain stand-in for the game: written from the mod's callers, not the real thing.
package net.minecraft.world.entity.ai.targeting;

public class TargetingConditions {
    private boolean checkLineOfSight = true;

    /** A copy of these conditions. */
    public TargetingConditions m_148354_() {
        TargetingConditions copy = new TargetingConditions();
        copy.checkLineOfSight = this.checkLineOfSight;
        return copy;
    }

    /** Stops requiring line of sight; returns this. */
    public TargetingConditions m_148355_() {
        this.checkLineOfSight = false;
        return this;
    }
}
