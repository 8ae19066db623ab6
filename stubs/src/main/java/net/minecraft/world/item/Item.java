// Plain stand-in for the game: written from the mod's callers, not the real thing.
package net.minecraft.world.item;

public class Item {
    public Item() {
    }
}
