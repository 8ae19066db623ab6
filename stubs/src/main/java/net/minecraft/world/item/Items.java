// Plain stand-in for the game: written from the mod's callers, not the real thing.
package net.minecraft.world.item;

public class Items {
    /** Bow. */
    public static final Item f_42411_ = new Item();
    /** Boots. */
    public static final Item f_42471_ = new Item();
    /** Trident. */
    public static final Item f_42713_ = new Item();
}
