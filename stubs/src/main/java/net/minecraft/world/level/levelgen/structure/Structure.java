// Plain stand-in for the game: written from the mod's callers, not the real thing.
package net.minecraft.world.level.levelgen.structure;

/** A kind of structure; registry element. */
public abstract class Structure {
}
