// Plain stand-in for the game: written from the mod's callers, not the real thing.
package net.minecraft.world.level;

import net.minecraft.world.entity.Entity;

/** An explosion at a point, caused by an entity (or none). */
public class Explosion {
    private final Level level;
    private final Entity source;
    private final double x;
    private final double y;
    private final double z;
    private final float radius;

    public Explosion(Level level, Entity source, double x, double y, double z, float radius) {
        this.level = level;
        this.source = source;
        this.x = x;
        this.y = y;
        this.z = z;
        this.radius = radius;
    }

    /** The entity that caused the explosion, or null. */
    public Entity m_252906_() {
        return source;
    }

    public Level getLevel() {
        return level;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public float getRadius() {
        return radius;
    }
}
