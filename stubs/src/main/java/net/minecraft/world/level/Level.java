// Plain stand-in for the game: written from the mod's callers, not the real thing.
package net.minecraft.world.level;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;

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

    /** Fraction of the day (0..1) at the partial tick, from the time of day: 0 at noon (6000), 0.5 at midnight. */
    public float m_46942_(float partialTick) {
        double fraction = (Math.floorMod(m_46468_(), 24000L) + partialTick) / 24000.0 - 0.25;
        return (float) (fraction - Math.floor(fraction));
    }

    /** How dark the sky is from the sun's height: 0 at noon up to 11 at night. */
    public int getSkyDarken() {
        float daylight = Math.max(0.0F, Math.min(1.0F, (float) Math.cos(m_46942_(0.0F) * Math.PI * 2.0) * 2.0F + 0.5F));
        return (int) ((1.0F - daylight) * 11.0F);
    }

    public boolean isDay() {
        return getSkyDarken() < 4;
    }

    /** Adds a new entity to the level; false when it was kept out. */
    public boolean addFreshEntity(Entity entity) {
        throw new UnsupportedOperationException("stand-in: Level.addFreshEntity");
    }

    /** The entities of the class (players included) whose boxes touch the box. */
    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box) {
        throw new UnsupportedOperationException("stand-in: Level.getEntitiesOfClass");
    }

    /** An explosion caused by the source (or none) at the point: see Explosion.explode. */
    public void explode(Entity source, double x, double y, double z, float radius) {
        new Explosion(this, source, x, y, z, radius).explode();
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
