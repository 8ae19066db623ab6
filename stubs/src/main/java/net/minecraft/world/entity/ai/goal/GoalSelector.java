// Plain stand-in for the game: written from the mod's callers, not the real thing.
package net.minecraft.world.entity.ai.goal;

import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.Set;

public class GoalSelector {
    private final Set<WrappedGoal> availableGoals = new LinkedHashSet<>();

    public void addGoal(int priority, Goal goal) {
        availableGoals.add(new WrappedGoal(priority, goal));
    }

    /** Runs each goal, in priority order (lowest number first). */
    public void tick() {
        availableGoals.stream().sorted(Comparator.comparingInt(WrappedGoal::getPriority))
                .forEach(wrapped -> wrapped.m_26015_().tick());
    }

    /** All goals of this selector. */
    public Set<WrappedGoal> m_148105_() {
        return availableGoals;
    }
}
