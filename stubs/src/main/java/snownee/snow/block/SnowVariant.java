// Plain stand-in for Snow Real Magic: written from the mod's callers, not the real thing.
package snownee.snow.block;

/** Implemented by the snow mod's snowy blocks (the mod tests blocks with Class.isInstance). */
public interface SnowVariant {
}
