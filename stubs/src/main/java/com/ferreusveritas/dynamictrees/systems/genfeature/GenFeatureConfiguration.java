// Plain stand-in for Dynamic Trees: written from the mod's callers, not the real thing.
package com.ferreusveritas.dynamictrees.systems.genfeature;

/** The settings a tree's generation feature runs with (the mod only passes it along). */
public class GenFeatureConfiguration {
}
