// Plain stand-in for TerraBlender: written from the mod's callers, not the real thing.
package terrablender.api;

public enum RegionType {
    OVERWORLD
}
