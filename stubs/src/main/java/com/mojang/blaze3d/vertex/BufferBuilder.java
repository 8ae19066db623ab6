// Plain stand-in for the game's renderer: written from the mod's callers, not the real thing.
package com.mojang.blaze3d.vertex;

import com.mojang.blaze3d.systems.RenderSystem;
import java.util.ArrayList;
import java.util.List;
import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.joml.Vector4f;

/** Records the vertices of one batch at a time, begun with m_166779_ and finished with m_231175_. */
public class BufferBuilder implements VertexConsumer {
    private VertexFormat.Mode mode;
    private VertexFormat format;
    private List<Vertex> vertices = new ArrayList<>();
    private final float[] current = new float[12];
    private boolean inVertex;

    /** Begins a batch. */
    public void m_166779_(VertexFormat.Mode mode, VertexFormat format) {
        if (this.mode != null) {
            throw new IllegalStateException("Already building!");
        }
        this.mode = mode;
        this.format = format;
        this.vertices = new ArrayList<>();
    }

    @Override
    public VertexConsumer m_252986_(Matrix4f pose, float x, float y, float z) {
        if (mode == null) {
            throw new IllegalStateException("Not building!");
        }
        Vector4f p = pose.transform(new Vector4f(x, y, z, 1.0F));
        // Unset attributes default to white, a zero texture coordinate and a zero normal, whereas
        // the game's builder expects every element of the format to be filled before the vertex
        // ends.
        float[] start = {p.x, p.y, p.z, 1.0F, 1.0F, 1.0F, 1.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F};
        System.arraycopy(start, 0, current, 0, start.length);
        inVertex = true;
        return this;
    }

    @Override
    public VertexConsumer m_85950_(float r, float g, float b, float a) {
        current[3] = r;
        current[4] = g;
        current[5] = b;
        current[6] = a;
        return this;
    }

    @Override
    public VertexConsumer m_7421_(float u, float v) {
        current[7] = u;
        current[8] = v;
        return this;
    }

    @Override
    public VertexConsumer m_252939_(Matrix3f normal, float x, float y, float z) {
        Vector3f n = normal.transform(new Vector3f(x, y, z));
        // Normalises the transformed normal, which the game's VertexConsumer does not; a
        // zero-length normal is left as zero.
        if (n.lengthSquared() > 0.0F) {
            n.normalize();
        }
        current[9] = n.x;
        current[10] = n.y;
        current[11] = n.z;
        return this;
    }

    @Override
    public void m_5752_() {
        if (!inVertex) {
            throw new IllegalStateException("No vertex started");
        }
        float[] c = current;
        vertices.add(new Vertex(c[0], c[1], c[2], c[3], c[4], c[5], c[6], c[7], c[8], c[9], c[10], c[11]));
        inVertex = false;
    }

    /** Finishes the batch and hands back what was recorded, with the depth test it is drawn under. */
    public RenderedBuffer m_231175_() {
        if (mode == null) {
            throw new IllegalStateException("Not building!");
        }
        RenderedBuffer buffer = new RenderedBuffer(mode, format, List.copyOf(vertices), RenderSystem.isDepthTestEnabled());
        mode = null;
        format = null;
        vertices = new ArrayList<>();
        inVertex = false;
        return buffer;
    }

    public record Vertex(float x, float y, float z, float r, float g, float b, float a, float u, float v,
                         float nx, float ny, float nz) {
    }

    public record RenderedBuffer(VertexFormat.Mode mode, VertexFormat format, List<Vertex> vertices, boolean depthTest) {
    }
}
