// Plain stand-in for the game: written from the mod's callers, not the real thing.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.level.ExplosionEvent;

/** An explosion at a point, caused by an entity (or none), breaking the blocks within its radius. */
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

    /**
     * Collects every block that is not air or a fluid within the radius of the centre, posts
     * ExplosionEvent.Detonate with that list, then breaks (sets to air) what is still in it.
     */
    public void explode() {
        List<BlockPos> toBlow = new ArrayList<>();
        int r = (int) Math.ceil(radius);
        BlockPos centre = new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
        for (int dx = -r; dx <= r; dx++) {
            for (int dy = -r; dy <= r; dy++) {
                for (int dz = -r; dz <= r; dz++) {
                    BlockPos pos = centre.m_7918_(dx, dy, dz);
                    double ddx = pos.m_123341_() + 0.5 - x;
                    double ddy = pos.m_123342_() + 0.5 - y;
                    double ddz = pos.m_123343_() + 0.5 - z;
                    if (ddx * ddx + ddy * ddy + ddz * ddz <= radius * radius && !level.m_8055_(pos).m_60795_()
                            && level.m_8055_(pos).m_60819_().m_76178_()) {
                        toBlow.add(pos);
                    }
                }
            }
        }
        MinecraftForge.EVENT_BUS.post(new ExplosionEvent.Detonate(this, toBlow));
        for (BlockPos pos : toBlow) {
            level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
        }
    }

    /** The entity that caused the explosion, or null. */
    public Entity m_252906_() {
        return source;
    }
}
