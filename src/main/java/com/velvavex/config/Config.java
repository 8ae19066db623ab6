/*
 * Declares the mod's Forge config spec in a static initializer with three sections: per-seed exact
 * spawn entries, a despawn timeout for targetless monsters, and a follow-range multiplier for
 * naturally spawned monsters. Each section is a push/pop pair on the shared BUILDER, and SPEC is
 * built only after all values are defined. A value defined after build() would not be part of
 * SPEC.
 */
package com.velvavex.config;

import java.util.Arrays;
import java.util.List;

import net.minecraftforge.common.ForgeConfigSpec;

public class Config
{
    public static final ForgeConfigSpec.Builder BUILDER = new ForgeConfigSpec.Builder();
    public static final ForgeConfigSpec SPEC;

    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> SPAWN_COORDINATES;

    /**
     * Ticks, limited to 0..24000; 0 turns the timeout off.
     */
    public static final ForgeConfigSpec.IntValue TARGETLESS_DESPAWN_TIMEOUT;
    /**
     * Limited to 0.1..10.0, so a monster's follow range can shrink to a tenth or grow tenfold.
     */
    public static final ForgeConfigSpec.DoubleValue NATURAL_FOLLOW_RANGE_MULTIPLIER;

    static
    {
        // Push and pop must stay paired; a missing pop would nest the next section's keys inside
        // this one.
        BUILDER.push("Exact Spawn Configuration");
        SPAWN_COORDINATES = BUILDER
                .comment("Define exact spawn coordinates and rotation for specific world seeds.",
                        "Format: 'seed,x,y,z,yaw'",
                        "The 'yaw' is the horizontal rotation of the player (-180 to 180).",
                        "Example: '12345,100,64,200,45.0' sets spawn at (100, 64, 200) with a 45.0 degree yaw for seed 12345.")
                .defineList("spawn_coordinates",
                        Arrays.asList(
                                "12345,100,64,200,90.0", // Example for seed 12345 with a 90-degree yaw
                                "-987654321,0,70,0,-45.5"// Example for a different seed with a -45.5-degree yaw
                        ), obj -> {
                            // Validator for the 5-part format
                            if (obj instanceof String str) {
                                // Regex to match: integer,int,int,int,float
                                return str.matches("-?\\d+,-?\\d+,-?\\d+,-?\\d+,-?((\\d+)|(\\d*\\.\\d+))");
                            }
                            // Non-string entries are rejected. Strings must be five
                            // comma-separated numbers with no spaces, where the yaw may be an
                            // integer or a decimal. "-987654321,0,70,0,-45.5" passes, but
                            // "1,2,3,4,45." fails because a dot needs at least one digit after it.
                            return false;
                        });
        BUILDER.pop();

        BUILDER.push("Night Manager");
        TARGETLESS_DESPAWN_TIMEOUT = BUILDER
                .comment("Ticks a naturally spawned monster can stay without a target before being removed.",
                        "Set to 0 to disable the timeout.",
                        "Default: 1200 (1 minute)")
                .defineInRange("targetless_despawn_timeout", 1200, 0, 24000);
        BUILDER.pop();
		
		BUILDER.push("Monster AI");
        NATURAL_FOLLOW_RANGE_MULTIPLIER = BUILDER
                .comment("Multiplier applied to a monster's follow range when it spawns naturally.",
                        "Default: 2.0")
                .defineInRange("natural_spawn_follow_range_multiplier", 2.0, 0.1, 10.0);
        BUILDER.pop();

        SPEC = BUILDER.build();
    }
}
