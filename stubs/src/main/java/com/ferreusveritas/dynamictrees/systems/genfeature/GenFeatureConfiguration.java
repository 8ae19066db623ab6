// Plain stand-in for Dynamic Trees: written from the mod's callers, not the real thing.
package com.ferreusveritas.dynamictrees.systems.genfeature;

import com.ferreusveritas.dynamictrees.block.leaves.DynamicLeavesBlock;

/** The settings a tree's generation feature runs with: the leaves it places. */
public class GenFeatureConfiguration {
    private final DynamicLeavesBlock leaves;

    public GenFeatureConfiguration(DynamicLeavesBlock leaves) {
        this.leaves = leaves;
    }

    public DynamicLeavesBlock leaves() {
        return leaves;
    }
}
