// Plain stand-in for the game: written from the mod's callers, not the real thing.
package net.minecraft.client;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.material.FogType;
import net.minecraft.world.phys.Vec3;

/** The view: which entity it follows, where it is, its pitch and what it is in. */
public class Camera {
    private Entity entity;
    private Vec3 position;
    private float xRot;
    private FogType fogType;

    public void setup(Entity entity, Vec3 position, float xRot, FogType fogType) {
        this.entity = entity;
        this.position = position;
        this.xRot = xRot;
        this.fogType = fogType;
    }

    /** Position. */
    public Vec3 m_90583_() {
        return position;
    }

    /** Pitch in degrees, -90 (up) .. 90 (down). */
    public float m_90589_() {
        return xRot;
    }

    /** The medium the camera is in. */
    public FogType m_167685_() {
        return fogType;
    }

    /** The entity the camera follows. */
    public Entity m_90592_() {
        return entity;
    }
}
