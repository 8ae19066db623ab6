// Plain stand-in for More Overlays: written from the mod's callers, not the real thing.
package at.ridgo8.moreoverlays.api.lightoverlay;

/** Scans the blocks around the player for the light overlay (the mod only passes it along). */
public interface ILightScanner {
}
