/*
 * Sends a player the full modified-chunk state of the level they are in, when they log in and when
 * they change dimension. Both handlers act only for server-side players and hand the player and
 * their current level to sendFullSync. That method reads the level's ModifiedChunkData and sends
 * one packet with the dimension id and three chunk-key sets.
 */
package com.velvavex.event;

import com.velvavex.data.ModifiedChunkData;
import com.velvavex.network.ModifiedChunksSyncPacket;
import com.velvavex.network.NetworkHandler;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Sends the full modified-chunk data of the player's current dimension when they
 * log in or change dimension.
 */
@Mod.EventBusSubscriber(modid = "velvavex", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class ModifiedChunkSyncEvents {

    @SubscribeEvent
    public static void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            sendFullSync(player, player.serverLevel());
        }
    }

    @SubscribeEvent
    public static void onPlayerChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // The level passed is whichever level the player is in when the event fires.
            sendFullSync(player, player.serverLevel());
        }
    }

    private static void sendFullSync(ServerPlayer player, ServerLevel level) {
        ModifiedChunkData data = ModifiedChunkData.get(level);
        // The dimension id travels with the keys, so the receiver can tell which level the chunk
        // keys belong to.
        NetworkHandler.sendToPlayer(player, new ModifiedChunksSyncPacket(
                level.dimension().location(),
                data.getAllModifiedChunkKeys(),
                data.getManuallyAddedChunkKeys(),
                data.getManuallyRemovedChunkKeys()));
    }
}
