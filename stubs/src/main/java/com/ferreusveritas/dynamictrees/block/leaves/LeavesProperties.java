// Plain stand-in for Dynamic Trees: written from the mod's callers, not the real thing.
package com.ferreusveritas.dynamictrees.block.leaves;

/** The properties of one kind of dynamic leaves (the mod only passes it along). */
public class LeavesProperties {
}
