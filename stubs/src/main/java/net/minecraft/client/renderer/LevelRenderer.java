// Plain stand-in for the game: written from the mod's callers, not the real thing.
package net.minecraft.client.renderer;

import java.util.Random;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import org.joml.Matrix4f;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.phys.Vec3;

/** Draws a client level (recorded by BufferUploader instead of sent to a window). */
public class LevelRenderer {
    private static final float END_SKY = 0.16F;

    /** The level being rendered. */
    private ClientLevel f_109465_;

    public void setLevel(ClientLevel level) {
        this.f_109465_ = level;
    }

    /**
     * The sky behind everything: none for a NONE sky; a dim box around the camera for the END; for a NORMAL
     * sky a dome in the level's sky colour with stars over it at the level's star brightness.
     */
    public void renderSky(PoseStack poseStack, Matrix4f projection, float partialTick, Camera camera, boolean foggy,
            Runnable setupFog) {
        // The foggy argument is ignored here; the game's renderer draws no sky when foggy is true
        // or the camera is in lava or powder snow, but this stub always draws it.
        DimensionSpecialEffects.SkyType type = f_109465_.m_104583_().m_108883_();
        if (type == DimensionSpecialEffects.SkyType.NONE) {
            return;
        }
        setupFog.run();
        RenderSystem.setShader(GameRenderer::m_172811_);
        RenderSystem.depthMask(false);
        BufferBuilder buf = Tesselator.m_85913_().m_85915_();
        Matrix4f m = poseStack.m_85850_().m_252922_();
        if (type == DimensionSpecialEffects.SkyType.END) {
            // The game textures this box with the end sky image; here it is untextured flat grey.
            buf.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85815_);
            for (int axis = 0; axis < 3; axis++) {
                for (int side = -1; side <= 1; side += 2) {
                    for (int corner = 0; corner < 4; corner++) {
                        float[] p = new float[3];
                        p[axis] = side * 100.0F;
                        p[(axis + 1) % 3] = (corner == 0 || corner == 3 ? -100.0F : 100.0F) * side;
                        p[(axis + 2) % 3] = corner < 2 ? -100.0F : 100.0F;
                        buf.m_252986_(m, p[0], p[1], p[2]).m_85950_(END_SKY, END_SKY, END_SKY, 1.0F).m_5752_();
                    }
                }
            }
            BufferUploader.m_231202_(buf.m_231175_());
        } else {
            // The game also draws the sun, moon and sunrise glow; this stub draws only the dome
            // and stars.
            Vec3 sky = f_109465_.getSkyColor(camera.m_90583_(), partialTick);
            buf.m_166779_(VertexFormat.Mode.TRIANGLE_FAN, DefaultVertexFormat.f_85815_);
            buf.m_252986_(m, 0, 16, 0).m_85950_((float) sky.f_82479_, (float) sky.f_82480_, (float) sky.f_82481_, 1.0F).m_5752_();
            for (int a = -180; a <= 180; a += 45) {
                float x = 512.0F * (float) Math.cos(Math.toRadians(a));
                float z = 512.0F * (float) Math.sin(Math.toRadians(a));
                buf.m_252986_(m, x, 16, z).m_85950_((float) sky.f_82479_, (float) sky.f_82480_, (float) sky.f_82481_, 1.0F).m_5752_();
            }
            BufferUploader.m_231202_(buf.m_231175_());
            float stars = f_109465_.getStarBrightness(partialTick);
            if (stars > 0.0F) {
                Random random = new Random(10842L);
                buf.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85815_);
                for (int i = 0; i < 64; i++) {
                    float x = random.nextFloat() * 200.0F - 100.0F;
                    float z = random.nextFloat() * 200.0F - 100.0F;
                    for (int corner = 0; corner < 4; corner++) {
                        buf.m_252986_(m, x + (corner < 2 ? 0 : 1), 100, z + (corner == 1 || corner == 2 ? 1 : 0))
                                .m_85950_(stars, stars, stars, stars).m_5752_();
                    }
                }
                BufferUploader.m_231202_(buf.m_231175_());
            }
        }
        RenderSystem.depthMask(true);
    }
}
