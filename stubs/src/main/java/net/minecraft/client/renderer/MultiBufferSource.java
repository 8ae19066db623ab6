// Plain stand-in for the game: written from the mod's callers, not the real thing.
package net.minecraft.client.renderer;

import java.util.HashMap;
import java.util.Map;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.VertexConsumer;

/** Hands out a vertex buffer per render type. */
public interface MultiBufferSource {
    /** One buffer per render type, begun when first asked for and drawn (see BufferUploader) when its batch ends. */
    class BufferSource implements MultiBufferSource {
        private final Map<RenderType, BufferBuilder> building = new HashMap<>();

        public BufferSource() {
        }

        public synchronized VertexConsumer m_6299_(RenderType type) {
            return building.computeIfAbsent(type, t -> {
                BufferBuilder builder = new BufferBuilder();
                builder.m_166779_(t.mode(), t.format());
                return builder;
            });
        }

        /** Ends the batch of a render type, i.e. draws what was put in its buffer. */
        public synchronized void m_109912_(RenderType type) {
            BufferBuilder builder = building.remove(type);
            if (builder != null) {
                BufferUploader.m_231202_(builder.m_231175_());
            }
        }
    }
}
