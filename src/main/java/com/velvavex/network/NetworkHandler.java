/*
 * Owns the single velvavex:main channel and registers the three client-bound chunk packets on it,
 * each with an encoder, a decoder and a main-thread consumer. Packet ids come from a static
 * counter, so register must run once and in the same order on both sides for the ids to line up.
 * The send helpers target either one player or everyone in a level's dimension.
 */
package com.velvavex.network;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

public final class NetworkHandler {

    /**
     * Client and server accept only this exact string, so both ends must carry the same value to
     * connect on the channel.
     */
    private static final String PROTOCOL_VERSION = "2";
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            ResourceLocation.fromNamespaceAndPath("velvavex", "main"),
            () -> PROTOCOL_VERSION,
            version -> PROTOCOL_VERSION.equals(version),
            version -> PROTOCOL_VERSION.equals(version));

    private static int packetId = 0;

    private NetworkHandler() {
    }

    public static void register() {
        CHANNEL.messageBuilder(ModifiedChunksSyncPacket.class, nextId(), NetworkDirection.PLAY_TO_CLIENT)
                .encoder(ModifiedChunksSyncPacket::encode)
                .decoder(ModifiedChunksSyncPacket::decode)
                .consumerMainThread(ModifiedChunksSyncPacket::handle)
                .add();

        CHANNEL.messageBuilder(ModifiedChunkAddPacket.class, nextId(), NetworkDirection.PLAY_TO_CLIENT)
                .encoder(ModifiedChunkAddPacket::encode)
                .decoder(ModifiedChunkAddPacket::decode)
                .consumerMainThread(ModifiedChunkAddPacket::handle)
                .add();

        CHANNEL.messageBuilder(ManualChunkUpdatePacket.class, nextId(), NetworkDirection.PLAY_TO_CLIENT)
                .encoder(ManualChunkUpdatePacket::encode)
                .decoder(ManualChunkUpdatePacket::decode)
                .consumerMainThread(ManualChunkUpdatePacket::handle)
                .add();
    }

    public static void sendToPlayer(ServerPlayer player, Object message) {
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), message);
    }

    public static void sendToDimension(ServerLevel level, Object message) {
        CHANNEL.send(PacketDistributor.DIMENSION.with(level::m_46472_), message);
    }

    /**
     * Returns the current value before incrementing it, so the sync, add and manual packets get
     * ids 0, 1 and 2.
     */
    private static int nextId() {
        return packetId++;
    }
}
