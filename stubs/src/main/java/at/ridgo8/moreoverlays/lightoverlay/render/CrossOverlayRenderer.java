// Plain stand-in for More Overlays: written from the mod's callers, not the real thing.
package at.ridgo8.moreoverlays.lightoverlay.render;

import at.ridgo8.moreoverlays.api.lightoverlay.ILightScanner;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.core.BlockPos;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/** Draws the light overlay as a coloured cross on each block the scanner marked. */
public class CrossOverlayRenderer {
    public CrossOverlayRenderer() {
    }

    /**
     * For each marked block bp: its cross through renderCross, and its outline edge through addThickLine.
     * The scanner's marks are not modelled yet, so this throws before drawing anything.
     */
    public void renderOverlays(ILightScanner scanner, PoseStack poseStack) {
        Matrix4f matrix = poseStack.m_85850_().m_252922_();
        for (BlockPos bp : markedBlocks(scanner)) {
            double x = bp.m_123341_();
            double y = bp.m_123342_();
            double z = bp.m_123343_();
            float[] rgb = crossColor(scanner, bp);
            renderCross(matrix, x, y, z, bp, rgb[0], rgb[1], rgb[2]);
            addThickLine(matrix, new Vector3f(), x, y, z, x, y, z, x + 1, y, z + 1, rgb[0], rgb[1], rgb[2], 1.0);
        }
    }

    /** Draws the cross on the top face of the block at (x, y, z) in colour r, g, b. */
    public void renderCross(Matrix4f matrix, double x, double y, double z, BlockPos pos, float r, float g, float b) {
        throw new UnsupportedOperationException("stand-in: CrossOverlayRenderer.renderCross");
    }

    /** Draws one thick line segment in colour r, g, b. */
    public void addThickLine(Matrix4f matrix, Vector3f normal, double ox, double oy, double oz,
                             double x1, double y1, double z1, double x2, double y2, double z2,
                             float r, float g, float b, double thickness) {
        throw new UnsupportedOperationException("stand-in: CrossOverlayRenderer.addThickLine");
    }

    private static Iterable<BlockPos> markedBlocks(ILightScanner scanner) {
        throw new UnsupportedOperationException("stand-in: CrossOverlayRenderer.renderOverlays");
    }

    private static float[] crossColor(ILightScanner scanner, BlockPos pos) {
        throw new UnsupportedOperationException("stand-in: CrossOverlayRenderer.renderOverlays");
    }
}
