// Plain stand-in for the game: written from the mod's callers, not the real thing.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeManager;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;

/** A level of one dimension. Members a kind of level makes real are overridden by it. */
public abstract class Level implements LevelAccessor {
    public static final ResourceKey<Level> f_46428_ = key("overworld");
    public static final ResourceKey<Level> f_46429_ = key("the_nether");
    public static final ResourceKey<Level> f_46430_ = key("the_end");

    /** Positions within this distance of 0,0 on x and z are in the world. */
    private static final int WORLD_LIMIT = 30_000_000;

    public final boolean f_46443_;
    private final ResourceKey<Level> dimension;
    private final RandomSource random = RandomSource.m_216335_(new java.util.Random().nextLong());
    private volatile long gameTime;
    private volatile long dayTime;
    private volatile boolean raining;

    protected Level(ResourceKey<Level> dimension, boolean isClientSide) {
        this.dimension = dimension;
        this.f_46443_ = isClientSide;
    }

    private static ResourceKey<Level> key(String name) {
        return ResourceKey.m_135785_(Registries.DIMENSION, ResourceLocation.withDefaultNamespace(name));
    }

    public ResourceKey<Level> m_46472_() {
        return dimension;
    }

    public ResourceKey<Level> dimension() {
        return m_46472_();
    }

    @Override
    public boolean m_5776_() {
        return f_46443_;
    }

    public RandomSource m_213780_() {
        return random;
    }

    /** Ticks since the level was created. */
    public long m_46467_() {
        return gameTime;
    }

    /** Time of day in ticks (a day is 24000). */
    public long m_46468_() {
        return dayTime;
    }

    public void setGameTime(long gameTime) {
        this.gameTime = gameTime;
    }

    public void setDayTime(long dayTime) {
        this.dayTime = dayTime;
    }

    public boolean m_46471_() {
        return raining;
    }

    public void setRaining(boolean raining) {
        this.raining = raining;
    }

    /** True when a block may be placed or read at the position: inside build height and the world's limits. */
    public boolean m_46739_(BlockPos pos) {
        return !isOutsideBuildHeight(pos.m_123342_())
                && Math.abs(pos.m_123341_()) < WORLD_LIMIT && Math.abs(pos.m_123343_()) < WORLD_LIMIT;
    }

    public GameRules m_46469_() {
        throw new UnsupportedOperationException("stand-in: Level.m_46469_");
    }

    /** Fraction of the day (0..1) at the partial tick. */
    public float m_46942_(float partialTick) {
        throw new UnsupportedOperationException("stand-in: Level.m_46942_");
    }

    public BiomeManager m_7062_() {
        throw new UnsupportedOperationException("stand-in: Level.m_7062_");
    }

    @Override
    public BlockState m_8055_(BlockPos pos) {
        throw new UnsupportedOperationException("stand-in: Level.m_8055_");
    }

    @Override
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        throw new UnsupportedOperationException("stand-in: Level.m_7731_");
    }

    @Override
    public int m_141937_() {
        throw new UnsupportedOperationException("stand-in: Level.m_141937_");
    }

    @Override
    public int m_151558_() {
        throw new UnsupportedOperationException("stand-in: Level.m_151558_");
    }

    @Override
    public RegistryAccess m_9598_() {
        throw new UnsupportedOperationException("stand-in: Level.m_9598_");
    }

    @Override
    public Holder<Biome> m_204166_(BlockPos pos) {
        throw new UnsupportedOperationException("stand-in: Level.m_204166_");
    }

    @Override
    public int m_45517_(LightLayer layer, BlockPos pos) {
        throw new UnsupportedOperationException("stand-in: Level.m_45517_");
    }

    @Override
    public int m_6924_(Heightmap.Types type, int x, int z) {
        throw new UnsupportedOperationException("stand-in: Level.m_6924_");
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + dimension.m_135782_() + "]";
    }
}
