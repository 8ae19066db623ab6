// Plain stand-in for Mekanism: written from the mod's callers, not the real thing.
package mekanism.api.functions;

/** Supplies a float (a config value read when used); the type ResizableOreFeatureConfig hands out. */
@FunctionalInterface
public interface FloatSupplier {
    float getAsFloat();
}
