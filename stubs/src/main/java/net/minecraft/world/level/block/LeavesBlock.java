// Plain stand-in for the game: written from the mod's callers, not the real thing.
package net.minecraft.world.level.block;

/** Leaves. */
public class LeavesBlock extends Block {
    public LeavesBlock() {
        super(Properties.of());
    }
}
