/*
 * Carries one dimension, chunk key and Operation from server to client. It is serialised as
 * resource location, long, then enum, and read back in that same order. On the client the handler
 * queues work that routes KEEP, DROP and RESET to the matching ModifiedChunkClientCache call for
 * that dimension and chunk.
 */
package com.velvavex.network;

import com.velvavex.client.ModifiedChunkClientCache;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkEvent;

public record ManualChunkUpdatePacket(ResourceLocation dimension, long chunkKey, Operation operation) {

    public enum Operation {
        KEEP,
        DROP,
        RESET
    }

    public static void encode(ManualChunkUpdatePacket message, FriendlyByteBuf buffer) {
        buffer.m_130085_(message.dimension());
        buffer.writeLong(message.chunkKey());
        // The enum is sent by its ordinal, so both sides need the same constant order in
        // Operation.
        buffer.m_130068_(message.operation());
    }

    public static ManualChunkUpdatePacket decode(FriendlyByteBuf buffer) {
        ResourceLocation dimension = buffer.m_130281_();
        long chunkKey = buffer.readLong();
        Operation operation = buffer.m_130066_(Operation.class);
        return new ManualChunkUpdatePacket(dimension, chunkKey, operation);
    }

    public static void handle(ManualChunkUpdatePacket message, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            switch (message.operation()) {
                case KEEP -> ModifiedChunkClientCache.manuallyAdd(message.dimension(), message.chunkKey());
                case DROP -> ModifiedChunkClientCache.manuallyRemove(message.dimension(), message.chunkKey());
                case RESET -> ModifiedChunkClientCache.reset(message.dimension(), message.chunkKey());
            }
        });
        // The packet is marked handled right away; the cache change itself runs later, when the
        // main thread takes the queued task.
        context.setPacketHandled(true);
    }
}
