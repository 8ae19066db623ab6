// Plain stand-in for the game: written from the mod's callers, not the real thing.
package net.minecraft.world.entity;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class Entity {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    private final EntityType<?> type;
    private final int id = NEXT_ID.getAndIncrement();
    protected Level level;
    protected UUID uuid = UUID.randomUUID();
    private double x;
    private double y;
    private double z;
    /** Position at the previous tick. */
    public double xo;
    public double yo;
    public double zo;
    private float yRot;
    private float xRot;
    private Vec3 deltaMovement;
    protected float fallDistance;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    public int getId() {
        return id;
    }

    public UUID getUUID() {
        return uuid;
    }

    public Level m_9236_() {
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

    public Vec3 position() {
        return new Vec3(x, y, z);
    }

    /** The block the entity stands in (coordinates floored). */
    public BlockPos m_20183_() {
        return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    public float getYRot() {
        return yRot;
    }

    public float getXRot() {
        return xRot;
    }

    /** Sets the yaw. */
    public void m_146922_(float yaw) {
        this.yRot = yaw;
    }

    /** Sets the pitch. */
    public void m_146926_(float pitch) {
        this.xRot = pitch;
    }

    protected void setPosRaw(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** Teleports within the current level. */
    public void m_6021_(double x, double y, double z) {
        setPosRaw(x, y, z);
    }

    public void teleportTo(double x, double y, double z) {
        m_6021_(x, y, z);
    }

    /** Places the entity at a position with a rotation; the previous-tick position follows. */
    public void m_7678_(double x, double y, double z, float yaw, float pitch) {
        setPosRaw(x, y, z);
        this.xo = x;
        this.yo = y;
        this.zo = z;
        this.yRot = yaw;
        this.xRot = pitch;
    }

    public void setDeltaMovement(double dx, double dy, double dz) {
        this.deltaMovement = new Vec3(dx, dy, dz);
    }

    public void resetFallDistance() {
        this.fallDistance = 0.0F;
    }

    public AABB getBoundingBox() {
        throw new UnsupportedOperationException("stand-in: Entity.getBoundingBox");
    }

    /** Display name. */
    public Component m_7755_() {
        throw new UnsupportedOperationException("stand-in: Entity.m_7755_");
    }
}
