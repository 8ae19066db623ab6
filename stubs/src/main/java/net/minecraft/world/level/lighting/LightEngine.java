// Plain stand-in for the game: written for the stand-in's own working, not the real thing.
package net.minecraft.world.level.lighting;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;

/** Light computed from the blocks when asked: block light spreads from emitters, sky light falls down open columns. */
public final class LightEngine {
    private static final int MAX_LIGHT = 15;

    private LightEngine() {
    }

    /**
     * The brightest emitter's light less one per step of the shortest path to pos through blocks that do
     * not occlude (an occluding emitter lights its neighbours but passes no light on).
     */
    public static int blockLight(Function<BlockPos, BlockState> level, BlockPos pos) {
        int best = level.apply(pos).getLightEmission();
        Map<BlockPos, Integer> distance = new HashMap<>();
        ArrayDeque<BlockPos> queue = new ArrayDeque<>();
        distance.put(pos, 0);
        queue.add(pos);
        while (!queue.isEmpty()) {
            BlockPos current = queue.poll();
            int d = distance.get(current) + 1;
            if (d >= MAX_LIGHT - best) {
                break;
            }
            for (Direction direction : Direction.values()) {
                BlockPos next = current.m_121945_(direction);
                if (distance.putIfAbsent(next, d) == null) {
                    BlockState state = level.apply(next);
                    best = Math.max(best, state.getLightEmission() - d);
                    if (!state.canOcclude()) {
                        queue.add(next);
                    }
                }
            }
        }
        return best;
    }

    /** 15 where nothing above pos (up to the build top, exclusive) occludes, else 0. */
    public static int skyLight(Function<BlockPos, BlockState> level, BlockPos pos, int top) {
        for (int y = pos.m_123342_() + 1; y < top; y++) {
            if (level.apply(new BlockPos(pos.m_123341_(), y, pos.m_123343_())).canOcclude()) {
                return 0;
            }
        }
        return MAX_LIGHT;
    }
}
