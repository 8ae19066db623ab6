// Plain stand-in for the game: written from the mod's callers, not the real thing.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import com.mojang.authlib.GameProfile;

import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

/** A player on the server. What it is sent in chat is printed as "[chat] text" and kept. */
public class ServerPlayer extends Player implements CommandSource {
    private final MinecraftServer server;
    private final GameProfile gameProfile;
    private final List<Component> receivedMessages = new ArrayList<>();
    private volatile int permissionLevel;
    private ResourceKey<Level> respawnDimension = Level.f_46428_;
    private BlockPos respawnPosition;

    /** A player in the level, standing at its world spawn until placed. */
    public ServerPlayer(MinecraftServer server, ServerLevel level, String name) {
        super(level, level.m_220360_(), level.getSharedSpawnAngle(), name);
        this.server = server;
        this.gameProfile = new GameProfile(getUUID(), name);
    }

    public GameProfile getGameProfile() {
        return gameProfile;
    }

    public ServerLevel m_284548_() {
        return (ServerLevel) m_9236_();
    }

    public ServerLevel serverLevel() {
        return m_284548_();
    }

    public int getPermissionLevel() {
        return permissionLevel;
    }

    public void setPermissionLevel(int permissionLevel) {
        this.permissionLevel = permissionLevel;
    }

    /** Places a newly joined player in the level: at the centre of the world spawn block, facing its angle. */
    public void fudgeSpawnLocation(ServerLevel level) {
        BlockPos spawn = level.m_220360_();
        m_7678_(spawn.m_123341_() + 0.5, spawn.m_123342_(), spawn.m_123343_() + 0.5, level.getSharedSpawnAngle(), 0.0F);
    }

    /** Moves the player to another level, at its world spawn, as a portal does; then posts PlayerChangedDimensionEvent. */
    public void changeDimension(ServerLevel destination) {
        if (destination == m_9236_()) {
            return;
        }
        level = destination;
        BlockPos spawn = destination.m_220360_();
        m_7678_(spawn.m_123341_() + 0.5, spawn.m_123342_(), spawn.m_123343_() + 0.5, getYRot(), getXRot());
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(this));
    }

    /** The player's own respawn point, or null when it has none. */
    public BlockPos m_8961_() {
        return respawnPosition;
    }

    /** Sets (or with a null position clears) the respawn point; tells the player when asked and it changed. */
    public void m_9158_(ResourceKey<Level> dimension, BlockPos pos, float angle, boolean forced, boolean sendMessage) {
        if (pos == null) {
            this.respawnPosition = null;
            this.respawnDimension = Level.f_46428_;
            return;
        }
        boolean same = pos.equals(respawnPosition) && dimension.equals(respawnDimension);
        if (sendMessage && !same) {
            sendSystemMessage(Component.m_237113_("Respawn point set"));
        }
        this.respawnPosition = pos.m_7949_();
        this.respawnDimension = dimension;
    }

    /** Shows a message in the player's chat: printed to standard output as "[chat] text" and kept. */
    public void m_213846_(Component message) {
        synchronized (receivedMessages) {
            receivedMessages.add(message);
        }
        System.out.println("[chat] " + message.getString());
    }

    @Override
    public void sendSystemMessage(Component message) {
        m_213846_(message);
    }

    /** Every message shown in this player's chat so far, oldest first. */
    public List<Component> getReceivedMessages() {
        synchronized (receivedMessages) {
            return new ArrayList<>(receivedMessages);
        }
    }

    public void clearReceivedMessages() {
        synchronized (receivedMessages) {
            receivedMessages.clear();
        }
    }

    @Override
    public boolean acceptsSuccess() {
        return true;
    }

    @Override
    public boolean acceptsFailure() {
        return true;
    }

    @Override
    public boolean shouldInformAdmins() {
        return true;
    }

    /** The source of the commands this player types. */
    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this, position(), m_284548_(), permissionLevel, name, m_7755_(), server, this);
    }
}
