// Plain stand-in for the game: written from the mod's callers, not the real thing.
package net.minecraft.client.multiplayer;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.renderer.DimensionSpecialEffects;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.util.CubicSampler;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeManager;
import net.minecraft.world.phys.Vec3;

/**
 * The client's copy of a level. Its time (setDayTime/setGameTime), biomes (setBiomes, at quart
 * coordinates), light (setLight) and build heights (setBuildHeights) are plain state that the start or a
 * test sets.
 */
public class ClientLevel extends Level {
    private final DimensionSpecialEffects effects;
    private final RegistryAccess registryAccess;
    private final BiomeManager biomeManager = new BiomeManager(this::getUncachedNoiseBiome);
    private final Map<LightLayer, Map<BlockPos, Integer>> light = new ConcurrentHashMap<>();
    private volatile BiomeManager.NoiseBiomeSource biomes;
    private volatile int[] buildHeights;

    public ClientLevel(ResourceKey<Level> dimension, DimensionSpecialEffects effects, RegistryAccess registryAccess) {
        super(dimension, true);
        this.effects = effects;
        this.registryAccess = registryAccess;
    }

    /** The dimension's sky and cloud effects. */
    public DimensionSpecialEffects m_104583_() {
        return effects;
    }

    @Override
    public RegistryAccess m_9598_() {
        return registryAccess;
    }

    public BiomeManager m_7062_() {
        return biomeManager;
    }

    /** The build heights of the level's dimension: lowest y, and the top y (exclusive). */
    public void setBuildHeights(int minBuildHeight, int maxBuildHeight) {
        this.buildHeights = new int[] {minBuildHeight, maxBuildHeight};
    }

    @Override
    public int m_141937_() {
        int[] heights = buildHeights;
        return heights == null ? super.m_141937_() : heights[0];
    }

    @Override
    public int m_151558_() {
        int[] heights = buildHeights;
        return heights == null ? super.m_151558_() : heights[1];
    }

    public void setBiomes(BiomeManager.NoiseBiomeSource biomes) {
        this.biomes = biomes;
    }

    /** The light of a layer at a position; where none was set, 0. */
    @Override
    public int m_45517_(LightLayer layer, BlockPos pos) {
        return light.getOrDefault(layer, Map.of()).getOrDefault(pos, 0);
    }

    public void setLight(LightLayer layer, BlockPos pos, int level) {
        light.computeIfAbsent(layer, l -> new ConcurrentHashMap<>()).put(new BlockPos(pos), level);
    }

    /** The biomes' sky colour around the camera, dimmed by the daylight. */
    public Vec3 getSkyColor(Vec3 cameraPos, float partialTick) {
        Vec3 colour = CubicSampler.m_130038_(cameraPos.m_82492_(2.0, 2.0, 2.0).m_82490_(0.25),
                (x, y, z) -> Vec3.m_82501_(biomeManager.m_204210_(x, y, z).m_203334_().m_47463_()));
        return colour.m_82490_(daylight(partialTick));
    }

    /** White clouds, dimmed by the daylight down to a tenth. */
    public Vec3 getCloudColor(float partialTick) {
        double shade = daylight(partialTick) * 0.9 + 0.1;
        return new Vec3(shade, shade, shade);
    }

    /** Stars show once the sun is below the horizon, up to half brightness at midnight. */
    public float getStarBrightness(float partialTick) {
        float sunHeight = Mth.m_14089_(m_46942_(partialTick) * 6.2831855F);
        return Mth.m_14036_(1.0F - (sunHeight * 2.0F + 0.25F), 0.0F, 1.0F) * 0.5F;
    }

    /** The biome at quart coordinates, from the biomes this level was given. */
    public Holder<Biome> getUncachedNoiseBiome(int x, int y, int z) {
        BiomeManager.NoiseBiomeSource source = biomes;
        if (source == null) {
            throw new IllegalStateException("The client level " + m_46472_().m_135782_() + " has no biomes yet");
        }
        return source.getNoiseBiome(x, y, z);
    }

    /** 1 by day, 0 by night: the sun's height (cosine of the time of day) scaled and clamped. */
    private float daylight(float partialTick) {
        return Mth.m_14036_(Mth.m_14089_(m_46942_(partialTick) * 6.2831855F) * 2.0F + 0.5F, 0.0F, 1.0F);
    }
}
