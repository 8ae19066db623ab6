// Plain stand-in for the game: written from the mod's callers, not the real thing.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.properties.BooleanProperty;

/** Dirt-like ground that shows snow on top when "snowy" is true. */
public class SnowyDirtBlock extends Block {
    public static final BooleanProperty f_56637_ = BooleanProperty.create("snowy");

    public SnowyDirtBlock(Properties properties) {
        super(properties, f_56637_);
    }
}
