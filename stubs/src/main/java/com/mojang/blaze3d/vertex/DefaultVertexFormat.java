// Plain stand-in for the game's renderer: written from the mod's callers, not the real thing.
package com.mojang.blaze3d.vertex;

public final class DefaultVertexFormat {
    /** Position and colour. */
    public static final VertexFormat f_85815_ = new VertexFormat("position_color");
    /** Position and texture coordinate. */
    public static final VertexFormat f_85817_ = new VertexFormat("position_tex");
    /** Position, colour and normal: the lines render type's (the stand-in's own name). */
    public static final VertexFormat POSITION_COLOR_NORMAL = new VertexFormat("position_color_normal");

    private DefaultVertexFormat() {
    }
}
