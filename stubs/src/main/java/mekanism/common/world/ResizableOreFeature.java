// Plain stand-in for Mekanism: written from the mod's callers, not the real thing.
package mekanism.common.world;

import com.mojang.serialization.Codec;

import java.util.function.Function;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.OreConfiguration;

/** An ore feature of the same shape as the game's, whose vein size and discard chance come from config values. */
public class ResizableOreFeature extends Feature<ResizableOreFeatureConfig> {
    public ResizableOreFeature(Codec<ResizableOreFeatureConfig> codec) {
        super(codec);
    }

    /** One vein at the origin, shaped as the game's ore feature shapes it, of the configured size. */
    @Override
    public boolean m_142674_(FeaturePlaceContext<ResizableOreFeatureConfig> context) {
        RandomSource random = context.m_225041_();
        BlockPos origin = context.m_159777_();
        int size = context.m_159778_().size().getAsInt();
        double angle = random.m_188500_() * Math.PI;
        double dx = Math.sin(angle) * size / 8.0;
        double dz = Math.cos(angle) * size / 8.0;
        double x = origin.m_123341_() + 0.5;
        double y = origin.m_123342_() + 0.5;
        double z = origin.m_123343_() + 0.5;
        int reach = (int) Math.ceil(size / 8.0 + size / 16.0) + 2;
        return doPlace(context.m_159774_(), random, context.m_159778_(), x - dx, x + dx, z - dz, z + dz,
                y + random.m_188503_(3) - 1, y + random.m_188503_(3) - 1, origin.m_123341_() - reach,
                origin.m_123342_() - reach, origin.m_123343_() - reach, 2 * reach + 1, 2 * reach + 1);
    }

    /**
     * Places one vein: size() blobs spaced along the line (x1,y1,z1)-(x2,y2,z2), clipped to the box that
     * starts at (boxX, boxY, boxZ) and is width wide and height tall. Each block is offered to the targets
     * in order through canPlaceOre. True when any ore was placed. Mixin target (readable name).
     */
    public boolean doPlace(WorldGenLevel level, RandomSource random, ResizableOreFeatureConfig config,
                           double x1, double x2, double z1, double z2, double y1, double y2,
                           int boxX, int boxY, int boxZ, int width, int height) {
        int placed = 0;
        int size = config.size().getAsInt();
        float discardChance = config.discardChanceOnAirExposure().getAsFloat();
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        Function<BlockPos, BlockState> getter = level::m_8055_;
        for (int i = 0; i < size; i++) {
            double t = size <= 1 ? 0.5 : (double) i / (double) (size - 1);
            double cx = x1 + (x2 - x1) * t;
            double cy = y1 + (y2 - y1) * t;
            double cz = z1 + (z2 - z1) * t;
            double radius = (1.0 + random.m_188500_() * size / 16.0) / 2.0;
            int minX = Math.max(boxX, (int) Math.floor(cx - radius));
            int minY = Math.max(boxY, (int) Math.floor(cy - radius));
            int minZ = Math.max(boxZ, (int) Math.floor(cz - radius));
            int maxX = Math.min(boxX + width - 1, (int) Math.floor(cx + radius));
            int maxY = Math.min(boxY + height - 1, (int) Math.floor(cy + radius));
            int maxZ = Math.min(boxZ + width - 1, (int) Math.floor(cz + radius));
            for (int x = minX; x <= maxX; x++) {
                double dx = (x + 0.5 - cx) / radius;
                for (int y = minY; y <= maxY; y++) {
                    double dy = (y + 0.5 - cy) / radius;
                    for (int z = minZ; z <= maxZ; z++) {
                        double dz = (z + 0.5 - cz) / radius;
                        if (dx * dx + dy * dy + dz * dz >= 1.0) {
                            continue;
                        }
                        pos.m_122178_(x, y, z);
                        BlockState state = level.m_8055_(pos);
                        for (OreConfiguration.TargetBlockState target : config.targetStates()) {
                            if (canPlaceOre(state, getter, random, discardChance, target, pos)) {
                                level.m_7731_(pos, target.f_161033_, 2);
                                placed++;
                                break;
                            }
                        }
                    }
                }
            }
        }
        return placed > 0;
    }

    /**
     * True when the ore goes at pos, which now holds state: the target matches, and if the position
     * touches air the discard chance did not fire. Mixin target (readable name).
     */
    public static boolean canPlaceOre(BlockState state, Function<BlockPos, BlockState> adjacentStateAccessor,
                                      RandomSource random, float discardChanceOnAirExposure,
                                      OreConfiguration.TargetBlockState targetState, BlockPos.MutableBlockPos pos) {
        if (!targetState.f_161032_.m_213865_(state, random)) {
            return false;
        }
        if (discardChanceOnAirExposure <= 0.0F) {
            return true;
        }
        if (!Feature.m_159750_(adjacentStateAccessor, pos)) {
            return true;
        }
        return random.m_188501_() >= discardChanceOnAirExposure;
    }
}
