// Plain stand-in for Snow Real Magic: written from the mod's callers, not the real thing.
package snownee.snow;

import net.minecraft.world.level.GameRules;

/** The snow mod's core module, read by the mod through reflection. */
public final class CoreModule {
    /** The blizzard strength game rule; 0 (the default) means no blizzard. */
    public static final GameRules.Key<GameRules.IntegerValue> BLIZZARD_STRENGTH = GameRules.registerInt("blizzardStrength", 0);

    private CoreModule() {
    }
}
