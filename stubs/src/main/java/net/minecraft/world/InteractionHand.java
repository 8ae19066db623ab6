// Plain stand-in for the game: written from the mod's callers, not the real thing.
package net.minecraft.world;

public enum InteractionHand {
    MAIN_HAND,
    OFF_HAND
}
