// Plain stand-in for Darkness: written from the mod's callers, not the real thing.
package grondag.darkness;

/** Makes unlit places darker by darkening the lightmap colours. */
public final class Darkness {
    private Darkness() {
    }

    /**
     * The lightmap colour (ABGR) for the given block and sky light, darkened: each colour channel is
     * scaled by the brighter of the two light levels out of 15, and the result is opaque.
     */
    public static int darken(int color, int blockLight, int skyLight) {
        float scale = Math.max(0, Math.min(15, Math.max(blockLight, skyLight))) / 15.0F;
        int r = (int) ((color & 0xFF) * scale);
        int g = (int) (((color >> 8) & 0xFF) * scale);
        int b = (int) (((color >> 16) & 0xFF) * scale);
        return 0xFF000000 | (b << 16) | (g << 8) | r;
    }
}
