/*
 * Sends a dimension's chunk state in one packet: the dimension, then three long arrays for
 * modified, manually added and manually removed chunk keys. Decoding reads them back in the
 * identical order, and the handler passes all three to ModifiedChunkClientCache.replace on the
 * main thread.
 */
package com.velvavex.network;

import com.velvavex.client.ModifiedChunkClientCache;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkEvent;

public record ModifiedChunksSyncPacket(ResourceLocation dimension, long[] modifiedChunks, long[] manuallyAdded, long[] manuallyRemoved) {

    public static void encode(ModifiedChunksSyncPacket message, FriendlyByteBuf buffer) {
        buffer.m_130085_(message.dimension());
        // Each array carries its own length prefix, so an empty array still takes space, and
        // swapping two of these writes would silently mix up the sets on the client.
        buffer.m_130091_(message.modifiedChunks());
        buffer.m_130091_(message.manuallyAdded());
        buffer.m_130091_(message.manuallyRemoved());
    }

    public static ModifiedChunksSyncPacket decode(FriendlyByteBuf buffer) {
        ResourceLocation dimension = buffer.m_130281_();
        long[] modifiedChunks = buffer.m_178381_();
        long[] manuallyAdded = buffer.m_178381_();
        long[] manuallyRemoved = buffer.m_178381_();
        return new ModifiedChunksSyncPacket(dimension, modifiedChunks, manuallyAdded, manuallyRemoved);
    }

    public static void handle(ModifiedChunksSyncPacket message, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> ModifiedChunkClientCache.replace(
                message.dimension(),
                message.modifiedChunks(),
                message.manuallyAdded(),
                message.manuallyRemoved()));
        context.setPacketHandled(true);
    }
}
