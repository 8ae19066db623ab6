// Plain stand-in for Snow Real Magic: written from the mod's callers, not the real thing.
package snownee.snow;

/** The snow mod's common config, read by the mod through reflection (public static fields). */
public final class SnowCommonConfig {
    public static boolean replaceWorldFeature;
    public static boolean placeSnowOnBlockNaturally;
    public static int snowAccumulationMaxLayers;
    public static int snowSpawnMaxLightLevel;

    private SnowCommonConfig() {
    }

    public static boolean canPlaceSnowInBlock() {
        throw new UnsupportedOperationException("stand-in: SnowCommonConfig.canPlaceSnowInBlock");
    }
}
