// Plain stand-in for the game: written from the mod's callers, not the real thing.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;

/** Hands out a vertex buffer per render type. */
public interface MultiBufferSource {
    VertexConsumer m_6299_(RenderType type);

    class BufferSource implements MultiBufferSource {
        public BufferSource() {
        }

        @Override
        public VertexConsumer m_6299_(RenderType type) {
            throw new UnsupportedOperationException("stand-in: MultiBufferSource.BufferSource.m_6299_");
        }

        /** Ends the batch of a render type, i.e. draws it. */
        public void m_109912_(RenderType type) {
            throw new UnsupportedOperationException("stand-in: MultiBufferSource.BufferSource.m_109912_");
        }
    }
}
