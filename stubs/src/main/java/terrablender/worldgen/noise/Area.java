// Plain stand-in for TerraBlender: written from the mod's callers, not the real thing.
package terrablender.worldgen.noise;

/** A layer of ints over quart (4-block) columns, e.g. the region index chosen for each column. */
public interface Area {
    int get(int x, int z);
}
