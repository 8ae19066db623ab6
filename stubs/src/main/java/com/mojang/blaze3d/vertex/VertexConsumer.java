// Plain stand-in for the game's renderer: written from the mod's callers, not the real thing.
package com.mojang.blaze3d.vertex;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

/** Takes vertices one at a time: a position, then its attributes, then the end of the vertex. */
public interface VertexConsumer {
    /** Starts a vertex at (x, y, z) transformed by the pose matrix. */
    VertexConsumer m_252986_(Matrix4f pose, float x, float y, float z);

    /** Colour of the current vertex. */
    VertexConsumer m_85950_(float r, float g, float b, float a);

    /** Texture coordinate of the current vertex. */
    VertexConsumer m_7421_(float u, float v);

    /** Normal of the current vertex, transformed by the normal matrix. */
    VertexConsumer m_252939_(Matrix3f normal, float x, float y, float z);

    /** Ends the current vertex. */
    void m_5752_();
}
