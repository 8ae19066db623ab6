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

/**
 * Draws the light overlay as the block light number on the top face of each block the scanner marked, red
 * where it is 0, yellow above: one quad (a glyph's box) per digit, all in one batch.
 */
public class NumberOverlayRenderer {
    private static final float DIGIT_WIDTH = 0.25F;

    public NumberOverlayRenderer() {
    }

    public void renderOverlays(ILightScanner scanner, PoseStack poseStack) {
        BufferBuilder buf = Tesselator.m_85913_().m_85915_();
        RenderSystem.setShader(GameRenderer::m_172811_);
        buf.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85815_);
        for (BlockPos pos : scanner.getMarkedBlocks()) {
            int blockLight = Minecraft.m_91087_().f_91073_.m_45517_(LightLayer.BLOCK, pos);
            int color = blockLight > 0 ? 0xFFFFFF00 : 0xFFFF0000;
            renderNumber(buf, poseStack.m_85850_().m_252922_(), pos, blockLight, color);
        }
        BufferUploader.m_231202_(buf.m_231175_());
    }

    private static void renderNumber(BufferBuilder buf, Matrix4f matrix, BlockPos pos, int number, int color) {
        String digits = Integer.toString(number);
        float r = ((color >> 16) & 0xFF) / 255.0F;
        float g = ((color >> 8) & 0xFF) / 255.0F;
        float b = (color & 0xFF) / 255.0F;
        float a = ((color >>> 24) & 0xFF) / 255.0F;
        float y = pos.m_123342_() + 1.01F;
        float x0 = pos.m_123341_() + 0.5F - digits.length() * DIGIT_WIDTH / 2;
        float z0 = pos.m_123343_() + 0.3F;
        for (int i = 0; i < digits.length(); i++) {
            float x = x0 + i * DIGIT_WIDTH;
            buf.m_252986_(matrix, x, y, z0).m_85950_(r, g, b, a).m_5752_();
            buf.m_252986_(matrix, x + DIGIT_WIDTH, y, z0).m_85950_(r, g, b, a).m_5752_();
            buf.m_252986_(matrix, x + DIGIT_WIDTH, y, z0 + 0.4F).m_85950_(r, g, b, a).m_5752_();
            buf.m_252986_(matrix, x, y, z0 + 0.4F).m_85950_(r, g, b, a).m_5752_();
        }
    }
}
