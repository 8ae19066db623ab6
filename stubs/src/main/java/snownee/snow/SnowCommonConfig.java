// Plain stand-in for Snow Real Magic: written from the mod's callers, not the real thing.
package snownee.snow;

/** The snow mod's common config, read by the mod through reflection (public static fields, at their defaults). */
public final class SnowCommonConfig {
    public static boolean replaceWorldFeature = true;
    public static boolean placeSnowOnBlockNaturally = true;
    public static boolean placeSnowInBlock = true;
    public static int snowAccumulationMaxLayers = 8;
    public static int snowSpawnMaxLightLevel = 9;

    private SnowCommonConfig() {
    }

    public static boolean canPlaceSnowInBlock() {
        return placeSnowInBlock;
    }
}
