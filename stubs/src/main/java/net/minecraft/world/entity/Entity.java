// Plain stand-in for the game: written from the mod's callers, not the real thing.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.util.BlockSnapshot;
import net.minecraftforge.event.level.BlockEvent;

public class Entity {
    private final EntityType<?> type;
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
    /** Ticks this entity has lived. */
    public int tickCount;
    private int remainingFireTicks;
    private boolean removed;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    public EntityType<?> getType() {
        return type;
    }

    /** One server tick: remembers the previous position, ages, burns while on fire. */
    public void tick() {
        xo = x;
        yo = y;
        zo = z;
        tickCount++;
        if (remainingFireTicks > 0) {
            if (remainingFireTicks % 20 == 0) {
                hurt(1.0F);
            }
            remainingFireTicks--;
        }
    }

    /** Takes damage; a plain entity has no health, so nothing happens. */
    public void hurt(float amount) {
    }

    public void setSecondsOnFire(int seconds) {
        remainingFireTicks = Math.max(remainingFireTicks, seconds * 20);
    }

    public boolean isOnFire() {
        return remainingFireTicks > 0;
    }

    /** Takes the entity out of its level; the level drops it before its next tick. */
    public void discard() {
        removed = true;
    }

    public boolean isRemoved() {
        return removed;
    }

    public boolean isAlive() {
        return !removed;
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
    }

    public void resetFallDistance() {
    }

    /** The box the entity fills: its type's width around its position, its height up from its feet. */
    public AABB getBoundingBox() {
        double half = type.getWidth() / 2.0;
        return new AABB(x - half, y, z - half, x + half, y + type.getHeight(), z + half);
    }

    public double getEyeY() {
        return y + type.getHeight() * 0.85;
    }

    public double distanceTo(Entity other) {
        return Math.sqrt(position().distanceToSqr(other.position()));
    }

    /** Places one block as this entity; see placeBlocks. */
    public boolean placeBlock(BlockPos pos, BlockState state) {
        return placeBlocks(Map.of(pos, state));
    }

    /**
     * Places blocks as this entity does when it uses a block item: posts BlockEvent.EntityPlaceEvent (for
     * several blocks EntityMultiPlaceEvent, the first entry being the main one) before any block is set.
     * When the event is cancelled nothing is set. Returns whether the blocks were placed.
     */
    public boolean placeBlocks(Map<BlockPos, BlockState> blocks) {
        List<BlockSnapshot> snapshots = new ArrayList<>();
        blocks.forEach((pos, state) -> snapshots.add(new BlockSnapshot(level, pos, state)));
        BlockEvent.EntityPlaceEvent event = snapshots.size() == 1 ? new BlockEvent.EntityPlaceEvent(snapshots.get(0), this)
                : new BlockEvent.EntityMultiPlaceEvent(snapshots, this);
        if (MinecraftForge.EVENT_BUS.post(event)) {
            return false;
        }
        blocks.forEach((pos, state) -> level.m_7731_(pos, state, 3));
        return true;
    }
}
