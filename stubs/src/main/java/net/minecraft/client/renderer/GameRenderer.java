// Plain stand-in for the game: written from the mod's callers, not the real thing.
package net.minecraft.client.renderer;

public class GameRenderer {
    private static final ShaderInstance POSITION_COLOR = new ShaderInstance("position_color");
    private static final ShaderInstance POSITION_TEX = new ShaderInstance("position_tex");

    /** The position + colour shader. */
    public static ShaderInstance m_172811_() {
        return POSITION_COLOR;
    }

    /** The position + texture shader. */
    public static ShaderInstance m_172817_() {
        return POSITION_TEX;
    }
}
