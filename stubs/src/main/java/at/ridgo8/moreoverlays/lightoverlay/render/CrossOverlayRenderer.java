// Plain stand-in for More Overlays: written from the mod's callers, not the real thing.
package at.ridgo8.moreoverlays.lightoverlay.render;

import at.ridgo8.moreoverlays.api.lightoverlay.ILightScanner;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.LightLayer;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * Draws the light overlay as a coloured cross on the top face of each block the scanner marked, red where the
 * block has no block light, yellow where it has some, with a line along the face's north edge; all in one
 * batch of quads.
 */
public class CrossOverlayRenderer {
    private static final double LIFT = 0.01;
    private static final double THICKNESS = 0.05;

    public CrossOverlayRenderer() {
    }

    public void renderOverlays(ILightScanner scanner, PoseStack poseStack) {
        Matrix4f matrix = poseStack.m_85850_().m_252922_();
        BufferBuilder buf = Tesselator.m_85913_().m_85915_();
        RenderSystem.setShader(GameRenderer::m_172811_);
        buf.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85815_);
        for (BlockPos bp : scanner.getMarkedBlocks()) {
            double x = bp.m_123341_();
            double y = bp.m_123342_() + 1 + LIFT;
            double z = bp.m_123343_();
            boolean lit = Minecraft.m_91087_().f_91073_.m_45517_(LightLayer.BLOCK, bp) > 0;
            float g = lit ? 1.0F : 0.0F;
            renderCross(matrix, x, y, z, bp, 1.0F, g, 0.0F);
            addThickLine(matrix, new Vector3f(1, 0, 0), x, y, z, 0, 0, 0, 1, 0, 0, 1.0F, g, 0.0F, THICKNESS);
        }
        BufferUploader.m_231202_(buf.m_231175_());
    }

    /** The cross: the two diagonals of the top face whose corner is (x, y, z), in colour r, g, b. */
    public void renderCross(Matrix4f matrix, double x, double y, double z, BlockPos pos, float r, float g, float b) {
        Vector3f up = new Vector3f(0, 1, 0);
        addThickLine(matrix, up, x, y, z, 0, 0, 0, 1, 0, 1, r, g, b, THICKNESS);
        addThickLine(matrix, up, x, y, z, 1, 0, 0, 0, 0, 1, r, g, b, THICKNESS);
    }

    /**
     * One thick line: a flat quad from (x1, y1, z1) to (x2, y2, z2), both relative to (ox, oy, oz), the given
     * thickness wide across it, in colour r, g, b, added to the batch being built.
     */
    public void addThickLine(Matrix4f matrix, Vector3f normal, double ox, double oy, double oz,
                             double x1, double y1, double z1, double x2, double y2, double z2,
                             float r, float g, float b, double thickness) {
        double dx = x2 - x1;
        double dz = z2 - z1;
        double length = Math.max(Math.sqrt(dx * dx + dz * dz), 1.0E-6);
        double sx = -dz / length * thickness / 2;
        double sz = dx / length * thickness / 2;
        BufferBuilder buf = Tesselator.m_85913_().m_85915_();
        double[][] corners = {{x1 - sx, y1, z1 - sz}, {x1 + sx, y1, z1 + sz}, {x2 + sx, y2, z2 + sz}, {x2 - sx, y2, z2 - sz}};
        for (double[] c : corners) {
            buf.m_252986_(matrix, (float) (ox + c[0]), (float) (oy + c[1]), (float) (oz + c[2])).m_85950_(r, g, b, 1.0F).m_5752_();
        }
    }
}
