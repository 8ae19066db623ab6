// Plain stand-in for the game: written from the mod's callers, not the real thing.
package net.minecraft.world.entity.ai.goal;

/** A goal with its priority, as held by a GoalSelector. */
public class WrappedGoal {
    private final int priority;
    private final Goal goal;

    public WrappedGoal(int priority, Goal goal) {
        this.priority = priority;
        this.goal = goal;
    }

    public int getPriority() {
        return priority;
    }

    /** The wrapped goal. */
    public Goal m_26015_() {
        return goal;
    }
}
