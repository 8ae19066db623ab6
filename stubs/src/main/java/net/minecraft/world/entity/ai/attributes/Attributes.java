// Plain stand-in for the game: written from the mod's callers, not the real thing.
package net.minecraft.world.entity.ai.attributes;

public final class Attributes {
    /** How far (in blocks) a mob looks for and keeps its target. */
    public static final Attribute FOLLOW_RANGE = new Attribute("generic.follow_range", 16.0);

    private Attributes() {
    }
}
