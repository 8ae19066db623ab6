// Plain stand-in for the game: written from the mod's callers, not the real thing.
package net.minecraft.world.entity.player;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class Player extends LivingEntity {
    protected final String name;

    /** A player named {@code name}, standing at the centre of the block column at {@code pos}. */
    public Player(Level level, BlockPos pos, float yaw, UUID uuid, String name) {
        super(EntityType.PLAYER, level);
        this.uuid = uuid;
        this.name = name;
        m_7678_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5, yaw, 0.0F);
    }

    /** As above, with a UUID derived from the name. */
    public Player(Level level, BlockPos pos, float yaw, String name) {
        this(level, pos, yaw, UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8)), name);
    }

    public Component m_7755_() {
        return Component.m_237113_(name);
    }
}
