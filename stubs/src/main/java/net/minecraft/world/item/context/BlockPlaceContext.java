// Plain stand-in for the game: written from the mod's callers, not the real thing.
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** Where and with what a block is being placed. */
public class BlockPlaceContext {
    public BlockPlaceContext(Level level, BlockPos pos, ItemStack stack) {
    }
}
