// Plain stand-in for Forge: written from the mod's callers, not the real thing.
package net.minecraftforge.network;

public enum NetworkDirection {
    PLAY_TO_SERVER, PLAY_TO_CLIENT
}
