// Plain stand-in for the game: written from the mod's callers, not the real thing.
package net.minecraft.client.multiplayer;

import net.minecraft.client.renderer.DimensionSpecialEffects;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.phys.Vec3;

/** The client's copy of a level. */
public class ClientLevel extends Level {
    private final DimensionSpecialEffects effects;

    public ClientLevel(ResourceKey<Level> dimension, DimensionSpecialEffects effects) {
        super(dimension, true);
        this.effects = effects;
    }

    /** The dimension's sky and cloud effects. */
    public DimensionSpecialEffects m_104583_() {
        return effects;
    }

    // The next three end in a return instruction (mixins inject at RETURN), so the stand-in
    // exception comes from a helper call.
    public Vec3 getSkyColor(Vec3 cameraPos, float partialTick) {
        return standIn("ClientLevel.getSkyColor");
    }

    public Vec3 getCloudColor(float partialTick) {
        return standIn("ClientLevel.getCloudColor");
    }

    public float getStarBrightness(float partialTick) {
        return ClientLevel.<Float>standIn("ClientLevel.getStarBrightness");
    }

    public Holder<Biome> getUncachedNoiseBiome(int x, int y, int z) {
        throw new UnsupportedOperationException("stand-in: ClientLevel.getUncachedNoiseBiome");
    }

    private static <T> T standIn(String member) {
        throw new UnsupportedOperationException("stand-in: " + member);
    }
}
