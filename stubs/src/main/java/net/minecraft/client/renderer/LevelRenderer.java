// Plain stand-in for the game: written from the mod's callers, not the real thing.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import org.joml.Matrix4f;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;

/** Draws a client level. */
public class LevelRenderer {
    /** The level being rendered. */
    private ClientLevel f_109465_;

    public void setLevel(ClientLevel level) {
        this.f_109465_ = level;
    }

    public void renderSky(PoseStack poseStack, Matrix4f projection, float partialTick, Camera camera, boolean foggy,
            Runnable setupFog) {
        throw new UnsupportedOperationException("stand-in: LevelRenderer.renderSky");
    }
}
