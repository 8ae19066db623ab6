// Plain stand-in for More Overlays: written from the mod's callers, not the real thing.
package at.ridgo8.moreoverlays.api.lightoverlay;

import java.util.List;

import net.minecraft.core.BlockPos;

/** Scans the blocks around the player for the light overlay. */
public interface ILightScanner {
    /** The blocks the last scan marked, each to be drawn with an overlay on its top face. */
    List<BlockPos> getMarkedBlocks();
}
