// Plain stand-in for the game: written from the mod's callers, not the real thing.
package net.minecraft.world.entity.ai.sensing;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;

/** What a mob can sense. */
public class Sensing {
    private Mob f_26784_;

    public Sensing(Mob mob) {
        this.f_26784_ = mob;
    }

    public boolean hasLineOfSight(Entity target) {
        throw new UnsupportedOperationException("stand-in: Sensing.hasLineOfSight");
    }
}
