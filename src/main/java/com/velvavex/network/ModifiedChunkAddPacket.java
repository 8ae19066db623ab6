/*
 * Tells the client that one chunk in a dimension has been modified. The key is written after the
 * dimension and read back in the same order, and the handler queues ModifiedChunkClientCache.add
 * on the main thread.
 */
package com.velvavex.network;

import com.velvavex.client.ModifiedChunkClientCache;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkEvent;

public record ModifiedChunkAddPacket(ResourceLocation dimension, long chunkKey) {

    public static void encode(ModifiedChunkAddPacket message, FriendlyByteBuf buffer) {
        buffer.m_130085_(message.dimension());
        buffer.writeLong(message.chunkKey());
    }

    public static ModifiedChunkAddPacket decode(FriendlyByteBuf buffer) {
        ResourceLocation dimension = buffer.m_130281_();
        long chunkKey = buffer.readLong();
        return new ModifiedChunkAddPacket(dimension, chunkKey);
    }

    public static void handle(ModifiedChunkAddPacket message, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        // The cache is only touched inside the queued task, not on the thread that decoded the
        // packet.
        context.enqueueWork(() -> ModifiedChunkClientCache.add(message.dimension(), message.chunkKey()));
        context.setPacketHandled(true);
    }
}
