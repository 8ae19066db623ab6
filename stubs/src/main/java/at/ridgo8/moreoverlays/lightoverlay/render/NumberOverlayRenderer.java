// Plain stand-in for More Overlays: written from the mod's callers, not the real thing.
package at.ridgo8.moreoverlays.lightoverlay.render;

import at.ridgo8.moreoverlays.api.lightoverlay.ILightScanner;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.LightLayer;

/** Draws the light overlay as the block light number on each block the scanner marked. */
public class NumberOverlayRenderer {
    public NumberOverlayRenderer() {
    }

    /**
     * For each marked block: its block light (blockLight), the ARGB colour it is drawn in (color), then the
     * number. The scanner's marks are not modelled yet, so this throws before drawing anything.
     */
    public void renderOverlays(ILightScanner scanner, PoseStack poseStack) {
        for (BlockPos pos : markedBlocks(scanner)) {
            int blockLight = Minecraft.m_91087_().f_91073_.m_45517_(LightLayer.BLOCK, pos);
            int color = numberColor(scanner, blockLight);
            renderNumber(poseStack, pos, blockLight, color);
        }
    }

    private static Iterable<BlockPos> markedBlocks(ILightScanner scanner) {
        throw new UnsupportedOperationException("stand-in: NumberOverlayRenderer.renderOverlays");
    }

    private static int numberColor(ILightScanner scanner, int blockLight) {
        throw new UnsupportedOperationException("stand-in: NumberOverlayRenderer.renderOverlays");
    }

    private static void renderNumber(PoseStack poseStack, BlockPos pos, int blockLight, int color) {
        throw new UnsupportedOperationException("stand-in: NumberOverlayRenderer.renderOverlays");
    }
}
