// Plain stand-in for the game: written from the mod's callers, not the real thing.
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** A placement facing a given direction, against a given face. */
public class DirectionalPlaceContext extends BlockPlaceContext {
    public DirectionalPlaceContext(Level level, BlockPos pos, Direction direction, ItemStack stack, Direction face) {
        super(level, pos, stack);
    }
}
