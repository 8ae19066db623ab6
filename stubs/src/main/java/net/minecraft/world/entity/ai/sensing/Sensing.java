// Plain stand-in for the game: written from the mod's callers, not the real thing.
package net.minecraft.world.entity.ai.sensing;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

/** What a mob can sense. */
public class Sensing {
    /** Distance between the points tested along a line of sight. */
    private static final double STEP = 0.1;

    private Mob f_26784_;

    public Sensing(Mob mob) {
        this.f_26784_ = mob;
    }

    /** True when no solid block stands on the straight line from the mob's eyes to the target's eyes. */
    public boolean hasLineOfSight(Entity target) {
        Level level = f_26784_.m_9236_();
        double dx = target.getX() - f_26784_.getX();
        double dy = target.getEyeY() - f_26784_.getEyeY();
        double dz = target.getZ() - f_26784_.getZ();
        int steps = (int) Math.ceil(Math.sqrt(dx * dx + dy * dy + dz * dz) / STEP);
        for (int i = 1; i < steps; i++) {
            double t = (double) i / steps;
            BlockPos pos = new BlockPos((int) Math.floor(f_26784_.getX() + dx * t),
                    (int) Math.floor(f_26784_.getEyeY() + dy * t), (int) Math.floor(f_26784_.getZ() + dz * t));
            if (level.m_8055_(pos).canOcclude()) {
                return false;
            }
        }
        return true;
    }
}
