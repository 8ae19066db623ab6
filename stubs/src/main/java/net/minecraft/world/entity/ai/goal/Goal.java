// Plain stand-in for the game: written from the mod's callers, not the real thing.
package net.minecraft.world.entity.ai.goal;

public abstract class Goal {
    /** Runs once per server tick of the goal's mob. */
    public abstract void tick();
}
