// Plain stand-in for Dynamic Trees: written from the mod's callers, not the real thing.
package com.ferreusveritas.dynamictrees.systems.genfeature.context;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.LevelAccessor;

/** What a feature sees after a tree was generated: the level and the tree's branch end points. */
public class PostGenerationContext {
    private final LevelAccessor level;
    private final List<BlockPos> endPoints;

    public PostGenerationContext(LevelAccessor level, List<BlockPos> endPoints) {
        this.level = level;
        this.endPoints = List.copyOf(endPoints);
    }

    public LevelAccessor level() {
        return level;
    }

    public List<BlockPos> endPoints() {
        return endPoints;
    }
}
